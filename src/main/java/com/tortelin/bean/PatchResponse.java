/*
 * Response carrying a patch version string and the path of the patch.
 */
package com.tortelin.bean;

public class PatchResponse extends ResponseBase<PatchResponse.Data> {

    public static class Data {
        public String patchVersion = "";
        public String appPatchPath = "";
    }

}
