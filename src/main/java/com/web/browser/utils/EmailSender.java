/*
 * Sends plain-text reports by SMTP over SSL, using a server, port, sender, password and recipients
 * all read from RemoteConfig keys under "settings/". The constructor builds one mail Session whose
 * authenticator looks up the credentials when the connection authenticates. sendReport returns a
 * cold Observable, so nothing is sent until it is subscribed, and each subscription builds and
 * sends a new message. Delivery results reach the subscriber through transport listener callbacks,
 * and exceptions reach it through onError.
 */
package com.web.browser.utils;

import android.text.TextUtils;

import com.web.browser.managers.LogException;
import com.web.browser.managers.Logger;
import com.web.browser.network.models.RemoteConfig;

import java.security.Security;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.event.ConnectionEvent;
import javax.mail.event.ConnectionListener;
import javax.mail.event.TransportEvent;
import javax.mail.event.TransportListener;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.util.ByteArrayDataSource;

import rx.Observable;
import rx.Subscriber;

public class EmailSender {
    static {
        // Runs once when the class loads, so the provider is registered before any EmailSender
        // builds its session.
        Security.addProvider(new JSSEProvider());
    }

    Session session;
    RemoteConfig config;

    public EmailSender(RemoteConfig remoteConfig) {
        config = remoteConfig;
        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        props.setProperty("mail.host", remoteConfig.getString("settings/reportSmtpServer", ""));
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.port", remoteConfig.getString("settings/reportSmtpPort", ""));
        props.put("mail.smtp.socketFactory.port", remoteConfig.getString("settings/reportSmtpPort", ""));
        // The whole connection runs over an SSL socket on the configured port; fallback false
        // forbids retrying with a plain socket. The server's certificate must name the host.
        props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.socketFactory.fallback", "false");
        props.put("mail.smtp.ssl.checkserveridentity", "true");
        // With quitwait false, close() does not wait for the server's reply to QUIT.
        props.setProperty("mail.smtp.quitwait", "false");
        session = Session.getInstance(props, new Authenticator() {
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(remoteConfig.getString("settings/reportSenderEmail", ""),
                    remoteConfig.getString("settings/reportSenderPwd", ""));
            }
        });
    }

    /**
     * synchronized only guards building the Observable; the send itself runs on whatever thread
     * subscribes.
     */
    public final synchronized Observable<Boolean> sendReport(String subject, String report) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public final void call(Subscriber<? super Boolean> subscriber) {
                Transport transport = null;
                try {

                    MimeMessage message = new MimeMessage(session);
                    try {
                        // A failure to set From is only logged; the sender address is set again
                        // through setSender below.
                        message.setFrom(config.getString("settings/reportSenderEmail", ""));
                    }
                    catch (MessagingException e) {
                        Logger.error(new LogException("Error set sender to report", e), "REPORT");
                    }
                    // The report is encoded with the platform default charset and labelled
                    // text/plain.
                    DataHandler handler = new DataHandler(new ByteArrayDataSource(report.getBytes(), "text/plain"));
                    message.setSender(new InternetAddress(config.getString("settings/reportSenderEmail", "")));
                    message.setSubject(subject);
                    message.setDataHandler(handler);

                    String recipients = config.getString("settings/reportRecepientEmail", "");

                    // A comma after the first character switches to list parsing. A comma at
                    // position 0 falls through to the single-address constructor.
                    if (recipients.indexOf(',') > 0) {
                        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
                    }
                    else {
                        message.setRecipient(Message.RecipientType.TO, new InternetAddress(recipients));
                    }
                    transport = session.getTransport("smtp");
                    message.saveChanges();


                    // delivered emits true and completes, while not delivered and partially
                    // delivered both call onError with the message size. These events may arrive
                    // asynchronously after sendMessage returns.
                    transport.addTransportListener(new TransportListener() {
                        @Override
                        public void messageDelivered(TransportEvent event) {
                            Logger.debug("Report is delivered:" + event.toString(), "REPORT");
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        }

                        @Override
                        public void messageNotDelivered(TransportEvent event) {
                            Logger.error(new LogException("Report is NOT delivered: invalidAddresses:"
                                + TextUtils.join(", ", event.getInvalidAddresses())
                                + ", validUnsentAddresses:" + TextUtils.join(", ", event.getValidUnsentAddresses())
                                + ", message:" + event.getMessage()), "REPORT");
                            subscriber.onError(new Exception("messageNotDelivered message size=" + getMessageSize(event.getMessage())));
                        }

                        @Override
                        public void messagePartiallyDelivered(TransportEvent event) {
                            Logger.error(new LogException("Report partially delivered: invalidAddresses:"
                                + TextUtils.join(", ", event.getInvalidAddresses())
                                + ", validUnsentAddresses:" + TextUtils.join(", ", event.getValidUnsentAddresses())
                                + ", message:" + event.getMessage()), "REPORT");
                            subscriber.onError(new Exception("messagePartiallyDelivered message size=" + getMessageSize(event.getMessage())));
                        }
                    });

                    transport.addConnectionListener(new ConnectionListener() {
                        @Override
                        public void opened(ConnectionEvent e) {
                            Logger.debug("Connection opened details:" + e.getSource(), "REPORT", Logger.Level.DETAILS);
                        }

                        @Override
                        public void disconnected(ConnectionEvent e) {
                            Logger.debug("Connection disconnected details:" + e.getSource(), "REPORT", Logger.Level.DETAILS);
                        }

                        @Override
                        public void closed(ConnectionEvent e) {
                            Logger.debug("Connection closed details:" + e.getSource(), "REPORT", Logger.Level.DETAILS);
                        }
                    });

                    // connect() takes host, port and credentials from the session properties and
                    // the authenticator.
                    transport.connect();

                    transport.sendMessage(message, message.getRecipients(Message.RecipientType.TO));
                    transport.close();
                }
                catch (Exception e) {
                    subscriber.onError(e);
                }
                finally {
                    // Also closes the transport when an exception skipped the close inside the try
                    // block. Errors from this close are only logged.
                    if (transport != null) {
                        try {
                            transport.close();
                        }
                        catch (MessagingException e) {
                            Logger.warn(e, "Error transport close()", "REPORT");
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns "UNDEFINED" for a null message or when reading the size fails; otherwise it returns
     * the size that getSize reports.
     */
    static String getMessageSize(Message msg) {
        String result = "UNDEFINED";
        try {
            result = msg == null ? "UNDEFINED" : String.valueOf(msg.getSize());
        }
        catch (MessagingException ignored) {
        }
        return result;
    }
}
