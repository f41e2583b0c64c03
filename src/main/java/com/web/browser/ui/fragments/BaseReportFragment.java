/*
 * Abstract screen for sending a problem report by email. onCreateView inflates the report layout
 * and binds its views, and onActivityCreated fills the reason spinner from createReasonItems and
 * wires both send buttons to sendReport. sendReport requires a typed description, then runs an
 * RxJava chain: ReportManager processes the parameters from buildParams, the result is merged with
 * the reason tag, the text and optional logs into a subject and body, and EmailSender mails them.
 * Subclasses may override createReasonItems and buildParams.
 */
package com.web.browser.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.web.browser.App;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.EmailReportBuilder;
import com.web.browser.managers.LogException;
import com.web.browser.managers.Logger;
import com.web.browser.managers.LogsHolder;
import com.web.browser.managers.ReportManager;
import com.web.browser.managers.ReportParamKey;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.TabsManager;
import com.web.browser.ui.adapters.BaseLabelArrayAdapter;
import com.web.browser.ui.adapters.SimpleOnItemSelectedListener;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.ReportReasonItem;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.utils.ToastUtils;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.EmailSender;
import com.web.browser.utils.SimpleSubscriber;
import com.web.browser.utils.TimeUtils;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseReportFragment extends BaseFragment {

	@BindView(R.id.report_description) TextView description;
	@BindView(R.id.report_details) EditText details;
	@BindView(R.id.report_reason) AppCompatSpinner reasonSpinner;
	@BindView(R.id.report_send_btn) View reportButton;
	@BindView(R.id.toolbar_title) TextView toolBarTitle;
	@BindView(R.id.report_link) EditText link;
	@BindView(R.id.report_send_toolbar_btn) View reportBarButton;


	/**
	 * Injected from outside this class; they must be set before a send button is pressed, since
	 * sendReport and buildParams use them.
	 */
	@Inject SessionManager sessionManager;
	@Inject SearchManager searchManager;
	@Inject Analytics analytics;
	@Inject ReportManager reportManager;
	@Inject TabsManager tabsManager;
	@Inject LogsHolder logsHolder;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_report, null);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		toolBarTitle.setText(R.string.report_problem);
		List<BaseAdapterLabelItem<ReportReasonItem>> reasonItems = createReasonItems();
		BaseLabelArrayAdapter reasonItemBaseLabelArrayAdapter =
						  new BaseLabelArrayAdapter<ReportReasonItem>(getActivity(), R.layout.reason_list_item, reasonItems);
		reasonSpinner.setAdapter(reasonItemBaseLabelArrayAdapter);
		// Shows the first reason's description up front, so createReasonItems must return at least
		// one item or get(0) throws.
		description.setText(reasonItems.get(0).data.description);
		reasonSpinner.setOnItemSelectedListener(new SimpleOnItemSelectedListener() {
			@Override public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				BaseAdapterLabelItem<ReportReasonItem> currentReason =
								  (BaseAdapterLabelItem<ReportReasonItem>) (((BaseLabelArrayAdapter) adapterView.getAdapter()).getItems()).get(position);
				description.setText(currentReason.data.description);
			}
		});
		reportButton.setOnClickListener(v -> sendReport());
		reportBarButton.setOnClickListener(v -> sendReport());
	}

	/**
	 * Each default reason pairs a spinner label with a tag that ends up in the email subject and a
	 * description shown under the spinner.
	 */
	protected List<BaseAdapterLabelItem<ReportReasonItem>> createReasonItems() {
		List<BaseAdapterLabelItem<ReportReasonItem>> reasonItems = new ArrayList<>();
		reasonItems.add(new BaseAdapterLabelItem<>(getString(R.string.bug_report),
						new ReportReasonItem(getString(R.string.bug_report_tag), getString(R.string.bug_report_description))));
		reasonItems.add(new BaseAdapterLabelItem<>(getString(R.string.feature_request),
						new ReportReasonItem(getString(R.string.feature_request_tag), getString(R.string.feature_request_description))));
		reasonItems.add(new BaseAdapterLabelItem<>(getString(R.string.other),
						new ReportReasonItem(getString(R.string.other_tag), getString(R.string.other_description))));
		return reasonItems;
	}

	private void sendReport(){
		Map<String, String> reportParams = buildParams();
		boolean isCorrectInput = true;
		// Only the details field is checked; when it is empty a snackbar is shown and nothing is
		// sent.
		if (TextUtils.isEmpty(details.getText())) {
			isCorrectInput = false;
			Snackbar.make(reportButton, getString(R.string.please_add_some_description), Snackbar.LENGTH_LONG).show();
		}
		if (isCorrectInput) {
			// Starts from the selected reason's tag, shows the sending toast on the main thread,
			// then builds the message on the io scheduler after ReportManager emits its parameter
			// map.
			Observable sendReport = Observable
							.just(((ReportReasonItem) ((BaseAdapterLabelItem) reasonSpinner.getSelectedItem()).data).tag)
							.observeOn(AndroidSchedulers.mainThread())
							.doOnNext(tag -> { ToastUtils.showToastResource(R.string.sending_the_report); })
							.flatMap(reasonTag -> reportManager.sendReport(reportParams).observeOn(Schedulers.io())
															   .map((Map<String, String> params) -> {
																   EmailReportBuilder emailReport =
																						 new EmailReportBuilder(reasonTag, details.getText().toString(),
																										params,sessionManager.getRemoteConfig().getBoolean("settings/allowReportProblem") ? logsHolder.getLogs() : null);
																   // Index 0 holds the subject, formatted from the app
																   // name, current GMT millis and reason tag; index 1
																   // holds the body.
																   final String[] dataArray = new String[2];
																   dataArray[0] = String.format(App.getInstance().getString(R.string.browser_issue_report),
																								App.getInstance().getString(R.string.app_name),
																								String.valueOf(TimeUtils.getGmtTimeMillis()),
																								emailReport.reasonTag);
																   final StringBuilder messageText = new StringBuilder();
																   final String delimiter = EmailReportBuilder.DELIMITER;
																   // The body has a Description header, the typed text,
																   // a blank line, then the parameters and, if present,
																   // the logs, all separated by DELIMITER.
																   messageText.append("Description: ").append(delimiter)
																			  .append(emailReport.description).append(delimiter).append(delimiter);
																   EmailReportBuilder.appendParams(messageText, emailReport.params);
																   if(emailReport.logs != null && !emailReport.logs.isEmpty()) {
																		messageText.append("Logs: ").append(delimiter).append(TextUtils.join(delimiter, emailReport.logs));
																   }
																   dataArray[1] = messageText.toString();
																   return dataArray;
															   })
															   .doOnNext(dataArray -> Logger.debug("Building report data is completed dataArray size:" + dataArray.length, "REPORT")))
							.flatMap(dataArray -> new EmailSender(sessionManager.getRemoteConfig()).sendReport(dataArray[0], dataArray[1]))
							.observeOn(AndroidSchedulers.mainThread());
			// Subscribing starts the chain. Success toasts and tracks REPORT_SENT, while failure
			// toasts, tracks REPORT_FAILED, and logs the error only when the network is available.
			sendReport.subscribe(new SimpleSubscriber() {
				@Override public void onNext(Object o) {
					ToastUtils.showToastResource(R.string.report_sent);
					Logger.info("Report is sent", "SESSION");
					analytics.trackEvent(AnalyticsEventKey.REPORT, AnalyticsEventValue.REPORT_SENT);
				}

				@Override public void onError(Throwable e) {
					ToastUtils.showToastResource(R.string.error_sending_report);
					analytics.trackEvent(AnalyticsEventKey.REPORT, AnalyticsEventValue.REPORT_FAILED);
					if(DeviceUtils.isNetworkAvailable()) {
						Logger.error(new LogException("Error sending report", e), "SESSION");
					}
				}
			});
			// Finishes the activity right after subscribing, without waiting for the send to
			// complete.
			getActivity().finish();
		}
	}

	/**
	 * Returns an insertion-ordered map with the current tab's URL under ReportParamKey.URL, or an
	 * empty map when there is no current tab or its URL is empty.
	 */
	protected Map<String, String> buildParams(){
		Map<String, String> reportParams = new LinkedHashMap<>();
		TabDataItem tab = tabsManager.currentTabItem;
		if (tab != null) {
			String url = tab.urlParser.url;
			if (!TextUtils.isEmpty(url))
				reportParams.put(ReportParamKey.URL.paramName, url);
		}
		return reportParams;
	}
}
