/*
 * Gives the Trac clients a base URL and a login stored in the plug-in's global settings under that
 * URL. A missing login is requested through a modal dialog only when askForLogin is true. A
 * confirmed entry is saved immediately, so later connections to the same URL reuse it. When
 * showSync returns null, nothing is saved and getLogin returns null.
 */
package com.miratra.plugin.trac.commit;

import com.miratra.openapi.gui.GuiSpacings;
import com.miratra.openapi.gui.dialog.*;
import com.miratra.openapi.smartsvn.settings.*;
import com.miratra.plugin.trac.TracPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.*;
import org.jetbrains.annotations.Nullable;

// a Trac, with the login ("user:password") that the Trac settings keep for it, asked for once where allowed
public record TracUIConnection(String getUrl, SettingsServices settingsServices, boolean askForLogin, GuiSpacings spacings, DialogDisplayer dialogDisplayer) {
	@Nullable
	public String getLogin() {
		Settings settings = settingsServices.getGlobalSettingsProvider().getSettings(TracPlugin.ID);
		String login = settings.getString(getUrl, null);
		if (login == null && askForLogin) {
			// LoginDialog is an inner class, so it can read getUrl for its title.
			LoginDialog dialog = dialogDisplayer.showSync(LoginDialog::new);
			// The assignment inside the call both saves the login and makes it the return value.
			if (dialog != null) settings.putString(getUrl, login = dialog.login);
		}
		return login;
	}

	private final class LoginDialog extends AbstractOkCancelDialog {
		private Text user;
		private Text password;
		private String login;

		public String getTitle() { return "Trac Login: " + getUrl; }

		public Control createComponent(Composite parent) {
			Composite panel = new Composite(parent, SWT.NONE);
			panel.setLayout(new FillLayout(SWT.VERTICAL));
			user = new Text(panel, SWT.BORDER);
			password = new Text(panel, SWT.BORDER | SWT.PASSWORD);
			user.setMessage("User");
			password.setMessage("Password");
			return panel;
		}
		protected void ok() throws DialogValidationFailedException {
			// Neither field is checked, so a user dev with password pw gives "dev:pw", and two
			// empty fields give ":".
			login = user.getText() + ":" + password.getText();
			super.ok();
		}
	}
}
