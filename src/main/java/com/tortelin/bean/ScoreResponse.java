/*
 * Response whose data holds a single integer total score.
 */
package com.tortelin.bean;

public class ScoreResponse extends ResponseBase<ScoreResponse.Data> {

    public static class Data {
        public int totalScore;
    }

}
