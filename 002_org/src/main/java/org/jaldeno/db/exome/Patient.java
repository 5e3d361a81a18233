/*
 * Adds a patient row for an experiment id and patient string, looking the pair up first, so that
 * repeated calls with the same pair insert it once. Both methods borrow the connection of the
 * given Statement and close only the statements they prepare.
 */
package org.jaldeno.db.exome;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class Patient {

    /**
     * Inserts the patient only if no row already has this experiment id and name. Errors are
     * printed, as DBConnection does.
     */
    public static void addPatient(Statement stmt, int expt_id, String pt_str) {
        try {
            // checkName is an instance method, so a new Patient is created just to call it.
            if (!new Patient().checkName(stmt, expt_id, pt_str)) {
                PreparedStatement pstmt = stmt.getConnection().prepareStatement("INSERT INTO patient (expt_id, pt) VALUES (?, ?)");
                pstmt.setInt(1, expt_id);
                pstmt.setString(2, pt_str);
                pstmt.executeUpdate();
                pstmt.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when any row matches both expt_id and pt. Exceptions propagate to addPatient,
     * which prints them.
     */
    public boolean checkName(Statement stmt, int expt_id, String pt) throws  Exception {
        boolean res = false;
        PreparedStatement pstmt = stmt.getConnection().prepareStatement(
                "SELECT * FROM patient WHERE expt_id = ? AND pt = ?");
        pstmt.setInt(1, expt_id);
        pstmt.setString(2, pt);
        ResultSet tab = pstmt.executeQuery();
        if (tab.next()) res = true;
        tab.close();
        pstmt.close();
        return res;
    }
}
