package app.model;

public class ModelEntry {
}
