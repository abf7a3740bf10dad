package com.fr.web;

/**
 * Generates reportlets for the paths it knows; modules register theirs when they start.
 */
public interface ReportletGenerator {
}
