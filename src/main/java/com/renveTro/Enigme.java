/*
 * Mutable field holder; counts start at zero, flag false, name "-".
 */
package com.renveTro;

public class Enigme {
    public int nbIndices = 0;
    public int temps = 0;
    public boolean solution = false;
    public String name = "-";
}
