// Stand-in for the maker's framework class CtripDialogExchangeModel: what CtripDialogManager shows, made by its builder.
package ctrip.base.component.dialog;

public class CtripDialogExchangeModel {
    CtripDialogType type;
    String tag;
    String title;
    String content;
    String positiveText;
    String negativeText;
    String singleText;
    boolean hasTitle;
    boolean backable = true;
    boolean spaceable = true;

    public boolean isBackable() {
        return backable;
    }

    public boolean isSpaceable() {
        return spaceable;
    }

    public static class CtripDialogExchangeModelBuilder {
        private final CtripDialogExchangeModel model = new CtripDialogExchangeModel();

        public CtripDialogExchangeModelBuilder(CtripDialogType type, String tag) {
            model.type = type;
            model.tag = tag;
        }

        public CtripDialogExchangeModelBuilder setBackable(boolean backable) {
            model.backable = backable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setSpaceable(boolean spaceable) {
            model.spaceable = spaceable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setDialogContext(String content) {
            model.content = content;
            return this;
        }

        public CtripDialogExchangeModelBuilder setDialogTitle(String title) {
            model.title = title;
            return this;
        }

        public CtripDialogExchangeModelBuilder setHasTitle(boolean hasTitle) {
            model.hasTitle = hasTitle;
            return this;
        }

        public CtripDialogExchangeModelBuilder setPostiveText(String text) {
            model.positiveText = text;
            return this;
        }

        public CtripDialogExchangeModelBuilder setNegativeText(String text) {
            model.negativeText = text;
            return this;
        }

        public CtripDialogExchangeModelBuilder setSingleText(String text) {
            model.singleText = text;
            return this;
        }

        public CtripDialogExchangeModel creat() {
            return model;
        }
    }
}
