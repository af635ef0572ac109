package eltabex.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import eltabex.Intl;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.MultiLineLabel;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiTextField;

// This class defines the static methods mpiAuth
public class MpiUtil {

	/**
	 * Authenticates the user with mpiexec.
	 * 
	 * @param win  The parent window (for dialogs)
	 * @param mpiExeFile  The mpiexec executable
	 * 
	 * @return true if the user is in mpi credential database. False otherwise
	 *         (possibly due to errors)
	 */
	public static boolean mpiAuth(Window win, File mpiExeFile) {
		try {
			if (checkValidation(mpiExeFile))
				return true;

			// get an existing user name
			List<String> out = listInput(mpiExeFile, "-whoami");
			// The last output line is taken as the user name; no output gives an empty default.
			String user = (out.isEmpty()) ? "" : out.get(out.size() - 1);

			// upper-case the domain part of the user name
			int seam = user.indexOf('\\');
			if (0 <= seam) {
				String domain = user.substring(0, seam);
				String name = user.substring(seam + 1);
				user = String.format("%s\\%s", domain.toUpperCase(), name);
			}

			PasswordDlg dlg;
			// Loops until validation succeeds or the dialog is closed with a result other than OK;
			// blank fields re-prompt without running mpiexec.
			while (true) {
				dlg = new PasswordDlg(win, user);
				if (dlg.doModal() != guiDialog.OK)
					return false;
				String enteredUser = dlg.getUser();
				if (enteredUser.isEmpty()) {
					authError(win, Intl.intl("MPI requires a user name."));
					continue;
				}
				char[] pw = dlg.getPassword();
				if (pw.length == 0) {
					authError(win,
							Intl.intl("MPI requires a non-blank password."));
					continue;
				}

				// call mpiexec to register password -------------
				String[] cmdline = getMPIArgs(mpiExeFile, "-register");
				// mpiexec runs with its own folder as working directory.
				File cd = mpiExeFile.getParentFile();
				Process pro = Runtime.getRuntime().exec(cmdline, null, cd);

				// write username and password and confirmation password
				PrintWriter stdIn = new PrintWriter(pro.getOutputStream());
				stdIn.println(enteredUser);
				stdIn.println(pw);
				// The password is sent twice because the register command expects it again as
				// confirmation; closing the pipe ends the input.
				stdIn.println(pw);
				stdIn.close();
				// Only this array is zeroed; the dialog's field and the writer's buffer are left
				// as they are.
				Arrays.fill(pw, '0'); // clear out password

				// absorb any output from mpiexec
				listInput(pro, false);
				if (checkValidation(mpiExeFile))
					return true;
				authError(win, Intl.intl("The password you entered is invalid."));
			}
		} catch (MPIAuthException ex) {
			// An empty message comes from validation output that held no text lines, so a generic
			// message naming the exception is shown instead.
			String msg = ex.getLocalizedMessage();
			if (msg.isEmpty())
				msg = formatException(ex);
			authError(win, msg);
		} catch (IOException ex) {
			ex.printStackTrace();
			authError(win, formatException(ex));
		}
		return false;
	}

	private static String formatException(Exception ex) {
		// The format string passes through translation before %n and %s are filled.
		return String.format(Intl.intl("An unknown error ocurred running mpiexec:%n%s"),
				ex.getClass().getSimpleName() + ": "
						+ ex.getLocalizedMessage());
	}

	private static void authError(Window win, String message) {
		JOptionPane.showMessageDialog(win, message,
				Intl.intl("Authorization Error"),
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Returns on the first line starting with SUCCESS or FAIL, in any case. If neither appears,
	 * the other non-blank lines are joined with newlines and thrown, so an empty message means the
	 * command printed nothing useful.
	 */
	private static boolean checkValidation(File mpiExeFile) throws IOException,
			MPIAuthException {
		List<String> out = listInput(mpiExeFile, "-validate");
		String msg = "";
		for (String line : out) {
			System.out.println(line);
			if (line.toUpperCase().startsWith("SUCCESS"))
				return true;
			if (line.toUpperCase().startsWith("FAIL"))
				return false;
			if (line.isEmpty())
				continue;

			if (!msg.isEmpty())
				msg += "\n";
			msg += line;
		}
		throw new MPIAuthException(msg);
	}

	private static List<String> listInput(File mpiExeFile, String cmd)
			throws IOException {
		String[] cmdline = getMPIArgs(mpiExeFile, cmd);
		File cd = mpiExeFile.getParentFile();
		Process pro = Runtime.getRuntime().exec(cmdline, null, cd);
		return listInput(pro, false);
	}

	/**
	 * With allAtOnce false, both streams are drained on their own threads so a child that fills
	 * its error pipe cannot block while stdout is still being read. Only stdout lines are
	 * returned; error output is read and discarded.
	 */
	private static List<String> listInput(Process pro, boolean allAtOnce)
			throws IOException {
		InputCatcher catcher = new InputCatcher(pro.getInputStream());
		if (allAtOnce) {
			catcher.run(); // 1st absorb input
			new InputCatcher(pro.getErrorStream()).run(); // then absorb error
														  // output
		} else {
			// read input and error stream in parallel
			Thread inThr = new Thread(catcher);
			Thread errThr = new Thread(new InputCatcher(pro.getErrorStream()));
			inThr.start();
			errThr.start();
			try {
				pro.waitFor();
			} catch (InterruptedException e) {
				// this process is being interrupted, so ignore this
			}
			try {
				inThr.join();
			} catch (InterruptedException e) {
				// this process is being interrupted, so ignore this
			}
			try {
				errThr.join();
			} catch (InterruptedException e) {
				// this process is being interrupted, so ignore this
			}
		}
		// Only a read failure on stdout is rethrown; one on the error stream is dropped.
		if (catcher.d_caughtError != null)
			throw catcher.d_caughtError;
		return catcher.d_input;
	}
	
	private static String[] getMPIArgs(File mpiExeFile, String cmd) {
		return new String[] {mpiExeFile.getAbsolutePath(), cmd};
	}

	public static void main(String[] args) {
		File exe = new File(
				args.length > 0 ? args[0] : "C:\\Program Files\\EltaBex 2011\\fds64\\mpiexec.exe");
		mpiAuth(null, exe);
	}

	private static class PasswordDlg extends guiDialog {
		private final JPasswordField d_password;

		private final guiTextField d_user;

		public PasswordDlg(Window win, String user) {
			super(win, Intl.intl("Enter Password"), OK | CANCEL);
			MultiLineLabel description = new MultiLineLabel(
					Intl.intl("Please enter a password for MPI to start processes on your computer."));
			description.setColumns(30);
			guiLabel lblUser = new guiLabel(Intl.intl("Username:"));
			guiLabel lblPswd = new guiLabel(Intl.intl("Password:"));
			d_user = new guiTextField(user);
			d_password = new JPasswordField();
			d_password.setEchoChar('*');
			guiPanel pane = getDialogPane();
			pane.setLayout(new GridBagLayout());
			final int L = GridBagConstraints.WEST;
			GridBagUtil.add(pane, description, 0, 0, 2, 1, 0, 0, 12, 0, GridBagConstraints.NONE, 0.0,
					0.0, L);
			GridBagUtil.add(pane, lblUser, 0, 1, 1, 1, 0, 0, 12, 6, GridBagConstraints.NONE, 0.0,
					0.0, L);
			GridBagUtil.add(pane, d_user, 1, 1, 1, 1, 0, 0, 12, 0, GridBagConstraints.HORIZONTAL, 1.0, 0.0,
					L);
			GridBagUtil.add(pane, lblPswd, 0, 2, 1, 1, 0, 0, 0, 6, GridBagConstraints.NONE, 0.0, 0.0,
					L);
			GridBagUtil.add(pane, d_password, 1, 2, 1, 1, 0, 0, 0, 0, GridBagConstraints.HORIZONTAL, 1.0,
					0.0, L);

			// Each time the dialog gains focus, the user name field takes the focus back.
			addWindowFocusListener(new WindowAdapter() {
				@Override
				public void windowGainedFocus(WindowEvent e) {
					d_user.requestFocusInWindow();
				}
			});
		}

		public char[] getPassword() {
			return d_password.getPassword();
		}

		public String getUser() {
			return d_user.getValue();
		}

	}

	/**
	 * Collects lines from a stream until it ends; a read failure stops collection and is kept for
	 * the caller rather than thrown from run.
	 */
	private static class InputCatcher implements Runnable {
		private final List<String> d_input;

		private final InputStream d_stream;

		private IOException d_caughtError = null;

		public InputCatcher(InputStream stream) {
			d_stream = stream;
			d_input = new ArrayList<String>();
		}

		@Override
		public void run() {
			try (BufferedReader stdInput = new BufferedReader(
					new InputStreamReader(d_stream))) {
				String s = null;
				while ((s = stdInput.readLine()) != null) {
					d_input.add(s);
				}
			} catch (IOException e) {
				d_caughtError = e;
			}
		}
	}

	private static class MPIAuthException extends Exception {
		public MPIAuthException(String message) {
			super(message);
		}
	}

}
