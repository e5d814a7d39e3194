package edu.rendanor.solvenor.util.project;

/**
 * The settings of a run (years, slice length, thresholds, network type), kept with the project.
 * It carries the members that the code built so far uses: none yet beyond its type.
 */
public class Signature {
}
