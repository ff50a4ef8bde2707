package com.GarriTec.CustomerEngagement;

/**
 * One instructions page: image name, title, text and colour, as read from the instructions table.
 */
public class Instructions {

    private String image;
    private String title;
    private String instruction;
    private String color;

    public Instructions(String image, String title, String instruction, String color) {
        this.image = image;
        this.title = title;
        this.instruction = instruction;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public String getInstruction() {
        return instruction;
    }
}
