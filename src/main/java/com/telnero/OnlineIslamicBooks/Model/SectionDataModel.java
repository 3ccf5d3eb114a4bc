/*
 * Groups a list of Books under an int id and a header title, one object per section.
 */
package com.telnero.OnlineIslamicBooks.Model;

import java.util.ArrayList;

public class SectionDataModel {

    private int id;
    private String headerTitle;
    private ArrayList<Books> allItemsInSection;

    /**
     * Leaves id at 0 and the title and list null until the setters run, so getAllItemsInSection
     * can return null.
     */
    public SectionDataModel() {

    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getAllItemsInSection.
     */
    public SectionDataModel(int id ,String headerTitle, ArrayList<Books> allItemsInSection) {
        this.id = id;
        this.headerTitle = headerTitle;
        this.allItemsInSection = allItemsInSection;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public ArrayList<Books> getAllItemsInSection() {
        return allItemsInSection;
    }

    public void setAllItemsInSection(ArrayList<Books> allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
