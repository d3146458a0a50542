/*
 * One robot answer: the answer string plus a list of RobatDetailItem options. Each option is a
 * small mutable record of code, command, data, text and type strings.
 */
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
    /**
     * Created here, with no setter and a private field, so items always refers to this same
     * non-null list.
     */
    private List<RobatDetailItem> items = new ArrayList<RobatDetailItem>();

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * Returns that list itself; options are added through it.
     */
    public List<RobatDetailItem> getItems() {
        return items;
    }

    /**
     * One option of a robot answer. JsonParser fills it from the keys Code, Command, Data, Text (the
     * option's rich text) and Type ("4" is a plain option).
     */
    public static class RobatDetailItem implements Serializable {
        /**
         * All option fields start as "", so an option with a missing key reads as empty rather
         * than null.
         */
        private String code = "";
        private String command = "";
        private String data = "";
        private String text = "";
        private String type = "";

        public void setCode(String code) {
            this.code = code;
        }

        public void setCommand(String command) {
            this.command = command;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
