package app.content;

public class Card {
}
