package app.content;

public class Slot {
}
