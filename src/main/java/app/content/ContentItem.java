package app.content;

public class ContentItem {
}
