// Stand-in for com.study.fileselectlibrary's FileItem, which no registry serves here: only the members qfsdfx calls.
package com.study.fileselectlibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选中的一个文件
 */
public class FileItem implements Parcelable {

    private String path;

    public FileItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
        @Override
        public FileItem createFromParcel(Parcel source) {
            return new FileItem(source.readString());
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };
}
