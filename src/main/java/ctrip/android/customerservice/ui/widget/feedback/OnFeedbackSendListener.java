/*
 * Receives the typed feedback text when send is tapped.
 */
package ctrip.android.customerservice.ui.widget.feedback;

public interface OnFeedbackSendListener {
     void onSendFeedback(boolean isMultipleChoiceAnswer, String answer);
}
