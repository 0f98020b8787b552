/*
 * Response whose data is a single ReadNoteResponse.ReadNote entry.
 */
package com.tortelin.bean;

public class NoteDetailResponse extends ResponseBase<ReadNoteResponse.ReadNote> {
}
