package app.model;

public class ModelRecord {
}
