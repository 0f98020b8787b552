/*
 * Response whose data is an ArrayList of ReadNoteResponse comment entries.
 */
package com.tortelin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NoteCommentResponse extends ResponseBase<ArrayList<ReadNoteResponse.CommentBean>> implements Serializable {
}
