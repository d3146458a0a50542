package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A structured robot answer: the answer's rich text and its options. The option list starts
 * empty and the parser adds to it.
 */
public class RobatDetailResponse implements Serializable {
    private String answer = "";
    private List<RobatDetailItem> items = new ArrayList<RobatDetailItem>();

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<RobatDetailItem> getItems() {
        return items;
    }

    /**
     * One option of a robot answer. JsonParser fills it from the keys Code (hint), Command (extra),
     * Data (guide), Text (keyword: the option's rich text) and Type (question: "4" is a plain option).
     */
    public static class RobatDetailItem implements Serializable {
        private String hint = "";
        private String extra = "";
        private String guide = "";
        private String keyword = "";
        private String question = "";

        public void setHint(String hint) {
            this.hint = hint;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setGuide(String guide) {
            this.guide = guide;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }
    }
}
