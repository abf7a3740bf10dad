package com.fr.third.org.hsqldb;

/**
 * Stand-in for the relocated HSQLDB driver that the map database is named with: HSQLDB's own
 * driver (org.hsqldb:hsqldb) under the name the server loads.
 */
public class jdbcDriver extends org.hsqldb.jdbcDriver {
}
