package app.data;

public class Entry {
}
