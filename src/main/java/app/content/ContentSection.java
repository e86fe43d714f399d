package app.content;

public class ContentSection {
}
