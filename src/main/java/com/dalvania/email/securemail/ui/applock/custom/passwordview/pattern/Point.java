package com.dalvania.email.securemail.ui.applock.custom.passwordview.pattern;

/**
 * One node of the 3x3 pattern grid. A pattern is stored as the Gson text of its list of points,
 * so the field names and their order fix the stored password.
 */
public class Point {
    private int row;
    private int column;

    public Point(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
