/*
 * An OK/Cancel dialog that asks for a tag name, a commit message and whether to fix externals. The
 * constructor seeds the starting values, and createComponent builds the widgets from them. ok()
 * validates the tag name and then copies the widget contents back into the fields. Until ok() has
 * run, getTagName returns null and the other getters return the constructor's values.
 */
package com.miratra.plugin.tagmultiple;

import com.miratra.openapi.gui.GuiSpacings;
import com.miratra.openapi.gui.dialog.*;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.*;

final class TagMultipleProjectRootsDialog extends AbstractOkCancelDialog {

    /**
     * Offered as drop-down items. The combo is SWT.DROP_DOWN rather than READ_ONLY, so a new name
     * can still be typed.
     */
    private final List<String> previousTags;
    private String tagName;
    private boolean fixExternals;
    private String commitMessage;
    private Combo tagNameCombo;
    private Button fixExternalsButton;
    private Text commitMessageText;

    public TagMultipleProjectRootsDialog(List<String> previousTags, boolean fixExternals, String commitMessage, GuiSpacings spacings) {
        this.previousTags = previousTags;
        this.fixExternals = fixExternals;
        // A null message becomes "" because SWT Text.setText rejects null in createComponent.
        this.commitMessage = commitMessage != null ? commitMessage : "";
    }

    public String getTitle() {
        return "Tag Multiple Project Roots";
    }

    public Control createComponent(Composite parent) {
        Composite panel = new Composite(parent, SWT.NONE);
        panel.setLayout(new GridLayout(2, false));
        new Label(panel, SWT.NONE).setText("Tag name:");
        tagNameCombo = new Combo(panel, SWT.DROP_DOWN);
        // No item is selected, so the combo starts empty and the user must pick or type a name.
        tagNameCombo.setItems(previousTags.toArray(new String[0]));
        new Label(panel, SWT.NONE).setText("Commit message:");
        commitMessageText = new Text(panel, SWT.BORDER);
        commitMessageText.setText(commitMessage);
        fixExternalsButton = new Button(panel, SWT.CHECK);
        fixExternalsButton.setText("Fix externals");
        fixExternalsButton.setSelection(fixExternals);
        return panel;
    }

    protected void ok() throws DialogValidationFailedException {
        // Surrounding whitespace is dropped, so " 1.0 " becomes "1.0".
        tagName = tagNameCombo.getText().trim();
        // A whitespace-only entry trims to "" and is refused before super.ok(). tagName is left as
        // "", while fixExternals and commitMessage keep their earlier values.
        if (tagName.isEmpty()) {
            throw new DialogValidationFailedException(tagNameCombo, "Please enter a tag name.", "Or press Cancel to abort.");
        }
        fixExternals = fixExternalsButton.getSelection();
        commitMessage = commitMessageText.getText();
        super.ok();
    }

    public String getTagName() { return tagName; }

    public boolean isFixExternals() { return fixExternals; }

    public String getCommitMessage() { return commitMessage; }
}
