/*
 * Parcelable record of one download's state, carried in local broadcast intents and notifications.
 * It holds a download id, the file name, the target folder and a progress percent from 0 to 100.
 */
package com.web.browser.network.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadData implements Parcelable {

    public static final Creator<DownloadData> CREATOR = new Creator<DownloadData>() {
        @Override
        public DownloadData createFromParcel(Parcel in) {
            return new DownloadData(in);
        }

        @Override
        public DownloadData[] newArray(int size) {
            return new DownloadData[size];
        }
    };

    public String fileName;
    public int downloadId;
    public int progress;
    public String path;

    /**
     * Carries only a name and is used to report a failure before any id exists. The id and
     * progress stay 0 and the path stays null.
     */
    public DownloadData(String fileName) {
        this.fileName = fileName;
    }

    public DownloadData(int downloadId, String fileName, String path) {
        this.downloadId = downloadId;
        this.path = path;
        this.fileName = fileName;
    }

    public DownloadData(int downloadId, String fileName, String path, int progress) {
        this.downloadId = downloadId;
        this.progress = progress;
        this.path = path;
        this.fileName = fileName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The Parcel constructor reads the fields in this same order; changing one side without
        // the other mixes up the values.
        parcel.writeInt(downloadId);
        parcel.writeInt(progress);
        parcel.writeString(path);
        parcel.writeString(fileName);
    }

    protected DownloadData(Parcel in) {
        downloadId = in.readInt();
        progress = in.readInt();
        path = in.readString();
        fileName = in.readString();
    }
}
