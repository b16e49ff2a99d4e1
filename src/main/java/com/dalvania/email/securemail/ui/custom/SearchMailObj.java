/*
 * A mutable holder for one mail search: the query text, unread, flagged and attachment filters, a
 * date range, folders and a search region. Getters normalise what they return. A null query
 * becomes an empty string, and the chosen folder falls back to the current one. getIMAPSearchKind
 * turns the region into an integer code.
 */
package com.dalvania.email.securemail.ui.custom;

import com.dalvania.email.securemail.utils.MyTextUtils;

import java.util.Date;

public class SearchMailObj {

    private String querySearch;

    private boolean isUnread;
    private boolean isFlagged;
    private boolean isWithAttachments;
    private Date date;
    private Date dateTo;
    private String currFolder;
    private String folderSearch;
    /**
     * Null until a region is chosen; getIMAPSearchKind treats null like ALL_MAIL.
     */
    private MoreConditionSearchView.SearchRegion curSearchRegion;

    public String getCurrFolder() {
        return currFolder;
    }

    public void setCurrFolder(String currFolder) {
        this.currFolder = currFolder;
    }

    public MoreConditionSearchView.SearchRegion getCurSearchRegion() {
        return curSearchRegion;
    }

    public void setCurSearchRegion(MoreConditionSearchView.SearchRegion curSearchRegion) {
        this.curSearchRegion = curSearchRegion;
    }

    public boolean isUnread() {
        return isUnread;
    }

    public void setUnread(boolean unread) {
        isUnread = unread;
    }

    public boolean isFlagged() {
        return isFlagged;
    }

    public void setFlagged(boolean flagged) {
        isFlagged = flagged;
    }

    public boolean isWithAttachments() {
        return isWithAttachments;
    }

    public void setWithAttachments(boolean withAttachments) {
        isWithAttachments = withAttachments;
    }

    public void setQuerySearch(String querySearch) {
        this.querySearch = querySearch;
    }

    /**
     * Strips accents through MyTextUtils and lowercases the result, for comparisons that ignore
     * both. A null query gives an empty string.
     */
    public String getQuerySearchRemoveAccents() {
        return querySearch != null ? MyTextUtils.removeAccents(querySearch).toLowerCase() : "";
    }

    public String getQuerySearch() {
        return querySearch != null ? querySearch : "";
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDateTo(Date dateTo) {
        this.dateTo = dateTo;
    }

    public Date getDateTo() {
        return dateTo;
    }

    public Date getDate() {
        return date;
    }

    public void setFolderSearch(String folderSearch) {
        this.folderSearch = folderSearch;
    }

    /**
     * An empty or null folder choice falls back to currFolder, which may itself be null.
     */
    public String getFolderSearch() {
        return !MyTextUtils.isEmpty(folderSearch) ? folderSearch : currFolder;
    }

    /**
     * ALL_MAIL gives 0, FROM_MAIL 2, TO_MAIL 3 and SUBJECT_MAIL 7. A null region or any other
     * value keeps the starting 0, the same as ALL_MAIL.
     */
    public int getIMAPSearchKind() {
        int searchKind = 0;
        if (MoreConditionSearchView.SearchRegion.ALL_MAIL == curSearchRegion) {
            searchKind = 0;
        } else if (MoreConditionSearchView.SearchRegion.FROM_MAIL == curSearchRegion) {
            searchKind = 2;
        } else if (MoreConditionSearchView.SearchRegion.TO_MAIL == curSearchRegion) {
            searchKind = 3;
        } else if (MoreConditionSearchView.SearchRegion.SUBJECT_MAIL == curSearchRegion) {
            searchKind = 7;
        }

        return searchKind;
    }

}
