/*
 * Small replacement for BaseRecyclerViewAdapterHelper 2.x's SectionEntity
 * (com.chad.library.adapter.base.entity), written for this project from its callers
 * (ui/fragment/SelectMultiPhotoFragment, which creates it directly): either a section header with
 * a title or an item carrying t.
 */
package com.chad.library.adapter.base.entity;

public class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
