package org.jaldeno.db.exome;

import java.sql.Connection;
import java.sql.DriverManager;

public class DBConnection {

    private DBConnection() {}

    private static Connection conn = null;
    /**
     * One connection is shared per process. The db name is used only when it is opened, and later
     * calls return the same object whatever name they pass. On failure the trace is printed, null
     * is returned, and the next call tries again. The system property db.url, when set, replaces
     * the server URL.
     */
    public static Connection getConnection(String db) {
        if (conn == null) {
            String url = System.getProperty("db.url", "jdbc:mysql://dbhost.example:3306/");
            String driver = "com.mysql.jdbc.Driver";
            String userName = "dbuser";
            String password = "DB_PASSWORD";
            try {
                Class.forName(driver).newInstance();
                conn = DriverManager.getConnection(url+db,userName,password);
                System.out.println("Connected to the database");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
       return conn;
    }
}
