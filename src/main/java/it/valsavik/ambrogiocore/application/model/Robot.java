package it.valsavik.ambrogiocore.application.model;

/**
 * A robot the phone is connected to, known by the program id of its board (ProgramID).
 */
public class Robot {
    public int programid;

    public Robot(int programid) {
        this.programid = programid;
    }
}
