/*
 * Runs Experiment in a separate JVM and calls its checks and Patient's directly against a live
 * database. It checks that adding the same experiment or patient twice leaves one row. It also
 * checks that a run without a name only prints usage.
 */
package org.jaldeno.db.exome

import java.sql.{Connection, DriverManager}

import org.junit.Assert._
import org.junit.{After, Test}
import org.jaldeno.TestFiles._

/** Runs against the database that .ci/run sets up (db.url, database exome). */
class ExperimentTest {
  /**
   * JUnit makes a new instance for each test, so each test opens its own connection, which close
   * shuts afterwards.
   */
  val conn: Connection = DriverManager.getConnection(sys.props("db.url") + "exome", "dbuser", "DB_PASSWORD")
  /**
   * The nanoTime suffix gives each test a name of its own, so rows left by earlier runs don't
   * change the counts.
   */
  val name = "expt-" + System.nanoTime

  /**
   * Binds value to the single placeholder and returns the first column of the first row; COUNT and
   * MAX queries always return one row. Closing the statement also closes its result set.
   */
  def count(sql: String, value: String): Int = {
    val pstmt = conn.prepareStatement(sql)
    pstmt.setString(1, value)
    val tab = pstmt.executeQuery()
    tab.next()
    try tab.getInt(1) finally pstmt.close()
  }

  @After def close(): Unit = conn.close()

  @Test def mainAddsTheExperimentOnce(): Unit = {
    // Both runs must exit with 0, and the second run must not add another row.
    for (_ <- 1 to 2) assertEquals(0, runJava("org.jaldeno.db.exome.Experiment", "-db", "exome", "-expt_name", name)._1)
    assertEquals(1, count("SELECT COUNT(*) FROM experiment WHERE expt_name = ?", name))

    val stmt = conn.createStatement()
    assertTrue(Experiment.checkName(stmt, name))
    val id = count("SELECT MAX(expt_id) FROM experiment WHERE expt_name = ?", name)
    assertTrue(Experiment.checkID(stmt, id))
    assertFalse(Experiment.checkName(stmt, name + "-none"))
  }

  @Test def missingNamePrintsUsageAndAddsNothing(): Unit = {
    // Counts the rows whose name is not empty, and this count must be the same after the run
    // without -expt_name.
    val before = count("SELECT COUNT(*) FROM experiment WHERE expt_name <> ?", "")
    val (_, out) = runJava("org.jaldeno.db.exome.Experiment", "-db", "exome")
    assertTrue(out, out.contains("Add experiment to db") && out.contains("-expt_name"))
    assertEquals(before, count("SELECT COUNT(*) FROM experiment WHERE expt_name <> ?", ""))
  }

  @Test def addPatientAddsThePatientOnce(): Unit = {
    val stmt = conn.createStatement()
    for (_ <- 1 to 2) Patient.addPatient(stmt, 7, name)
    assertEquals(1, count("SELECT COUNT(*) FROM patient WHERE pt = ?", name))
    assertTrue(new Patient().checkName(stmt, 7, name))
    assertFalse(new Patient().checkName(stmt, 8, name))
  }
}
