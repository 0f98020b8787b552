/*
 * Response whose data is an ArrayList of ReadNoteResponse praise entries.
 */
package com.tortelin.bean;

import java.util.ArrayList;

public class NotePraiseResponse extends ResponseBase<ArrayList<ReadNoteResponse.PraiseBean>> {
}
