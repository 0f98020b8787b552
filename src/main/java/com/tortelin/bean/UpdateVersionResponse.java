/*
 * Response describing an app update: the target version, a download URL, an int upgrade type and
 * release notes.
 */
package com.tortelin.bean;

public class UpdateVersionResponse extends ResponseBase<UpdateVersionResponse.Data> {

    public static class Data {
        public String androidAppVersion = "";//更新版本号
        public String androidDownloadUrl = "";//在线更新下载地址
        public int androidUpgradeType;//0: 无需更新 1: 可跳过更新 2: 强制更新
        public String androidUpdateContent = "";//更新内容说明
    }

}
