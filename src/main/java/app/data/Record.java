package app.data;

public class Record {
}
