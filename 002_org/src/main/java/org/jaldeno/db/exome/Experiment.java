/*
 * Command-line tool that adds an experiment name to the experiment table of the named database,
 * unless a row with that name already exists. main parses -db and -expt_name with args4j and runs
 * process. Any exception, including database errors, prints its message and the usage text.
 */
package org.jaldeno.db.exome;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class Experiment {
    @Option(name = "-db", usage = "Database name", required = true)
    private String db;
    @Option(name = "-expt_name", usage = "Experiment discription", required = true)
    private String expt_name;

    public static void main(String[] args) throws Exception {
        Experiment cargs = new Experiment();
        CmdLineParser parser = new CmdLineParser(cargs);
        try {
            parser.parseArgument(args);
            cargs.process();
        }
        catch (Exception e) {
            System.err.println(e.getMessage());
            System.err.println("Add experiment to db");
            parser.printUsage(System.err);
        }
    }

    public void process() throws  Exception {
        Connection conn = DBConnection.getConnection(db);
        Statement stmt = conn.createStatement();
        if (!checkName(stmt, expt_name)) {
            PreparedStatement pstmt = conn.prepareStatement("INSERT INTO experiment (expt_name) VALUES (?)");
            pstmt.setString(1, expt_name);
            pstmt.executeUpdate();
            pstmt.close();
        }
        conn.close();
    }

    /**
     * Returns true when at least one row has this id. Because id is an int, the concatenated query
     * can only contain digits. The statement stays open for the caller.
     */
    public static boolean checkID(Statement stmt, int id) throws Exception {
        boolean res = false;
        String qry = "SELECT * FROM experiment WHERE expt_id = " + id;
        ResultSet tab = stmt.executeQuery(qry);
        if (tab.next())  res = true;
        tab.close();
        return res;
    }

    /**
     * The Statement is used only to reach its connection. The prepared query made here is closed
     * before returning.
     */
    public static boolean checkName(Statement stmt, String expt_name) throws Exception {
        boolean res = false;
        PreparedStatement pstmt = stmt.getConnection().prepareStatement("SELECT * FROM experiment WHERE expt_name = ?");
        pstmt.setString(1, expt_name);
        ResultSet tab = pstmt.executeQuery();
        if (tab.next())  res = true;
        tab.close();
        pstmt.close();
        return res;
    }

}
