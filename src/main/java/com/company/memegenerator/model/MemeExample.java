/*
 * Plain holder for one meme example: a sections string, a separator string and a section count,
 * each with a getter and setter and no check tying the count to the string.
 */
package com.company.memegenerator.model;

public class MemeExample {

    String sections;
    String separator;
    int num_sections;

    public String getSections() {
        return sections;
    }

    public void setSections(String sections) {
        this.sections = sections;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public int getNum_sections() {
        return num_sections;
    }

    public void setNum_sections(int num_sections) {
        this.num_sections = num_sections;
    }
}
