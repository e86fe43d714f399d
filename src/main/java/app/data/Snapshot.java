package app.data;

public class Snapshot {
}
