/*
 * Field-only holder with no behaviour. Each button is paired with the Message for its click, next
 * to the handler and dialogId those messages concern. Nothing here sends the messages; it only
 * keeps the references together.
 */
package app.backnav;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

/**
 * Button state of an alert dialog: each button with the message sent when it is clicked, the
 * dialog's handler and the dialog itself (dialogId) that the handler is told about after every click.
 */
public class BaseActivity {

    public Button positiveButton;
    public Message positiveMessage;
    public Button negativeButton;
    public Message negativeMessage;
    public Button neutralButton;
    public Message neutralMessage;
    public Handler handler;
    public Object dialogId;
}
