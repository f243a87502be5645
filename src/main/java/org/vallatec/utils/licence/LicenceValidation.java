/*
 * Shows a modal licence dialog that lets the user either view the status of the stored licence or
 * activate a licence by email, password and code. The constructor builds the components, loads the
 * saved activation through LicenceUtils.loadLicence, then runs checkEvaluation, so the panels and
 * the Ok button reflect that licence before the dialog is shown. The two radio buttons swap
 * between two panels placed at the same bounds. When currentLicence passes validation, Ok is
 * enabled; it stamps the workstation's last use, writes the activation to disk and hides the
 * dialog. Callers read getCurrentLicence and isQuit once the modal call returns.
 */
package org.vallatec.utils.licence;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class LicenceValidation extends JDialog{



	private static final long serialVersionUID = 1L;
	private JTextField jTextFieldEmail;
	private JPasswordField jTextFieldPassword;
	private JRadioButton jRadioButtonActivate;
	private JRadioButton jRadioButtonEvaluate;
	private JPanel jPanelRadioButtonGroup;
	private JPanel jPanelButton;
	private JPanel jPanelActivateLicence;
	private JTextPane jTextPaneLicenceCode;
	private JLabel jLabelEmail;
	private JLabel jLabelPassword;
	private JLabel jLabelLicenceCode;
	private JButton jButtonValidate;
	private JButton jButtonQuit;
	private JButton jButtonOk;
	/**
	 * Null when nothing could be loaded; it is replaced only by a result that passed validation in
	 * validateLicence.
	 */
	private LicenceActivation currentLicence = null;
	/**
	 * Static and assigned in initializeComponents before any component getter runs, because every
	 * label text is read from it; each new dialog reloads it for its own language.
	 */
	private static ResourceBundle resourceBundle = null;
	private JPanel jPanelEvaluation;
	private JLabel lblJours;
    /**
     * Set true when the window is closed or Quit is pressed; the Ok path leaves it false.
     */
    private boolean isQuit;
	private JTextPane jTextPaneEvaluationMessage;


	/**
	 * Create the dialog.
	 */
	public LicenceValidation(String language) {
		// Modal over a new hidden frame, so setVisible(true) blocks the caller until the dialog is
		// hidden or disposed.
		super(new JFrame(), true);
		
		this.initializeComponents(language);
		// The components must exist before this runs, because checkEvaluation touches jButtonOk,
		// lblJours and both panels.
		currentLicence = LicenceUtils.loadLicence();
		checkEvaluation();
		
		

	}

	private void initializeComponents(String language) {
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setBounds(10, 10, 450, 330);
		setResizable(false);
		// Must run before the panels are built, since their getters read their texts from the
		// bundle.
		resourceBundle = ResourceBundle.getBundle("lang", new Locale(language));
		
		// A null layout means absolute positioning, so each panel relies on its own setBounds.
		this.getContentPane().setLayout(null);
        this.getContentPane().add(getJPanelRadioButtonGroup());
        // The evaluation and activation panels share the same bounds; only one is visible at a
        // time, and the activation panel starts hidden.
        this.getContentPane().add(getJPanelEvaluation());
        this.getContentPane().add(getJPanelActivateLicence());
        this.getContentPane().add(getJpanelButton());
        // Closing through the window frame counts as quitting, the same as the Quit button.
        this.addWindowListener(new WindowAdapter() {
        	public void windowClosing(WindowEvent e) {
            	isQuit = true;
            	dispose();
            }
		});
	}
	private JPanel getJPanelEvaluation() {
		if (jPanelEvaluation == null) {
			jPanelEvaluation = new JPanel();
			jPanelEvaluation.setBounds(12, 53, 408, 181);
			jPanelEvaluation.setLayout(null);
			
			JLabel jLabelThanks = new JLabel(resourceBundle.getString("angal.licence.thanks"));
			jLabelThanks.setFont(new Font("Tahoma", Font.BOLD, 18));
			jLabelThanks.setBounds(12, 13, 384, 28);
			jPanelEvaluation.add(jLabelThanks);
			jTextPaneEvaluationMessage = new JTextPane();
			// Default text; checkEvaluation replaces it when the loaded licence fails validation.
			jTextPaneEvaluationMessage.setText(resourceBundle.getString("angal.licence.licenceexpire"));
			jTextPaneEvaluationMessage.setFont(new Font("Tahoma", Font.PLAIN, 15));
			jTextPaneEvaluationMessage.setBounds(12, 68, 384, 61);
			jPanelEvaluation.add(jTextPaneEvaluationMessage);
			
			// Filled by checkEvaluation with the remaining day count, or cleared when the licence
			// is not valid.
			lblJours = new JLabel();
			lblJours.setFont(new Font("Tahoma", Font.PLAIN, 22));
			lblJours.setBounds(12, 132, 384, 36);
			jPanelEvaluation.add(lblJours);
		}
		return jPanelEvaluation;
	}
	private JPanel getJpanelButton() {
		if (jPanelButton == null) {
			jPanelButton = new JPanel();
			// A new JPanel uses FlowLayout by default, so this cast holds.
			FlowLayout fl_jPanelButton = (FlowLayout) jPanelButton.getLayout();
			fl_jPanelButton.setAlignment(FlowLayout.RIGHT);
			jPanelButton.setBounds(12, 237, 408, 37);
			jPanelButton.add(getJbuttonQuit());
			jPanelButton.add(getJbuttonOk());
			
		}
		return jPanelButton;
	}
	private JButton getJbuttonOk() {
		if (jButtonOk == null) {
			jButtonOk = new JButton(resourceBundle.getString("angal.licence.ok"));
			jButtonOk.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Ok is enabled only after currentLicence passed isValid, so it is non-null
					// here; the last-use time is set first so that the saved file contains it.
					currentLicence.getWorkstation().setLastUse(new GregorianCalendar());
					currentLicence.saveLicenceActivation();
					setVisible(false);
				}
			});
		}
		return jButtonOk;
	}
	private JButton getJbuttonQuit() {
		if (jButtonQuit == null) {
			jButtonQuit = new JButton(resourceBundle.getString("angal.licence.quitappplication"));
			jButtonQuit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Only hides the dialog, which ends the modal wait; the caller then reads
					// isQuit to decide what to do.
					setVisible(false);
					isQuit = true;
				}
			});
		}
		return jButtonQuit;
	}
	private JPanel getJPanelActivateLicence() {
		if (jPanelActivateLicence == null) {
			jPanelActivateLicence = new JPanel();
			jPanelActivateLicence.setBounds(12, 53, 408, 181);
			jPanelActivateLicence.setLayout(null);
			jPanelActivateLicence.add(getJLabelEmail());
			jPanelActivateLicence.add(getJTextFieldEmail());
			jPanelActivateLicence.add(getJLabelPassword());
			jPanelActivateLicence.add(getJTextFieldPassword());
			jPanelActivateLicence.add(getJLabelLicenceCode());
			jPanelActivateLicence.add(getJTextPaneLicenceCode());
			jPanelActivateLicence.add(getJButtonValidate());
			jPanelActivateLicence.setVisible(false);
		}
		return jPanelActivateLicence;
	}
	private JButton getJButtonValidate() {
		if (jButtonValidate == null) {
			jButtonValidate = new JButton(resourceBundle.getString("angal.licence.validate"));
			jButtonValidate.setBounds(299, 143, 97, 25);
			jButtonValidate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					validateLicence();
					
				}

			});
		}
		return jButtonValidate;
	}
	/**
	 * Sends the typed credentials and code to LicenceUtils.validateLicence and keeps the result
	 * only if it is non-null and isValid, which also refreshes its corrupted flag from the
	 * workstation check. A null or invalid result disables Ok and keeps the previous licence; an
	 * exception shows its message and leaves Ok as it was.
	 */
	private void validateLicence() {
		
		String userName = jTextFieldEmail.getText();
		String motDePasse = jTextFieldPassword.getText();
		String code = jTextPaneLicenceCode.getText();
		LicenceActivation res;
		try {
			res = LicenceUtils.validateLicence(userName, motDePasse, code);
			if(res != null && res.isValid()){
				currentLicence = res;
				jButtonOk.setEnabled(true);
				JOptionPane.showMessageDialog(this, resourceBundle.getString("angal.licence.thanksmessage"));

			}
			else{
				jButtonOk.setEnabled(false);
				JOptionPane.showMessageDialog(this, resourceBundle.getString("angal.licence.licencenotvalid"));
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e.getMessage());
		}
		
	}
	private JLabel getJLabelLicenceCode() {
		if (jLabelLicenceCode == null) {
			jLabelLicenceCode = new JLabel(resourceBundle.getString("angal.licence.licencecode"));
			jLabelLicenceCode.setBounds(12, 81, 107, 16);
		}
		return jLabelLicenceCode;
	}
	private JLabel getJLabelPassword() {
		if (jLabelPassword == null) {
			jLabelPassword = new JLabel(resourceBundle.getString("angal.licence.password"));
			jLabelPassword.setBounds(12, 51, 107, 16);
		}
		return jLabelPassword;
	}
	private JLabel getJLabelEmail() {
		if (jLabelEmail == null) {
			jLabelEmail = new JLabel(resourceBundle.getString("angal.licence.email"));
			jLabelEmail.setBounds(12, 16, 107, 16);
		}
		return jLabelEmail;
	}
	private JTextPane getJTextPaneLicenceCode() {
		if (jTextPaneLicenceCode == null) {
			jTextPaneLicenceCode = new JTextPane();
			jTextPaneLicenceCode.setBounds(131, 83, 265, 36);
		}
		return jTextPaneLicenceCode;
	}
	private JTextField getJTextFieldPassword() {
		if (jTextFieldPassword == null) {
			jTextFieldPassword = new JPasswordField();
			jTextFieldPassword.setBounds(131, 48, 265, 30);
			jTextFieldPassword.setColumns(10);
		}
		return jTextFieldPassword;
	}
	private JTextField getJTextFieldEmail() {
		if (jTextFieldEmail == null) {
			jTextFieldEmail = new JTextField();
			jTextFieldEmail.setBounds(131, 13, 265, 30);
			jTextFieldEmail.setColumns(10);
		}
		return jTextFieldEmail;
	}
	private JPanel getJPanelRadioButtonGroup() {
		if (jPanelRadioButtonGroup == null) {
			jPanelRadioButtonGroup = new JPanel();
			jPanelRadioButtonGroup.setBounds(12, 13, 408, 37);
			jPanelRadioButtonGroup.add(getJRadioButtonEvaluate());
			jPanelRadioButtonGroup.add(getJRadioButtonActivate());
			// The group makes the two radio buttons mutually exclusive; Evaluate starts selected
			// to match the evaluation panel shown by default.
			final ButtonGroup group = new ButtonGroup();
			group.add(jRadioButtonActivate);
			group.add(jRadioButtonEvaluate);
		}
		return jPanelRadioButtonGroup;
	}
	private JRadioButton getJRadioButtonEvaluate() {
		if (jRadioButtonEvaluate == null) {
			jRadioButtonEvaluate = new JRadioButton(resourceBundle.getString("angal.licence.evaluateoh"));
			jRadioButtonEvaluate.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Re-runs the status check, which switches back to the evaluation panel when a
					// licence is loaded.
					checkEvaluation();
				}
			});
			jRadioButtonEvaluate.setSelected(true);
		}
		return jRadioButtonEvaluate;
	}
	private JRadioButton getJRadioButtonActivate() {
		if (jRadioButtonActivate == null) {
			jRadioButtonActivate = new JRadioButton(resourceBundle.getString("angal.licence.activateoh"));
			jRadioButtonActivate.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					jPanelEvaluation.setVisible(false);
					jPanelActivateLicence.setVisible(true);
					if(currentLicence != null)
					{
						// From the activation view, an evaluation licence cannot be confirmed;
						// only a valid licence of another type enables Ok.
						if(currentLicence.isValid() && currentLicence.getLicence().getType() != LicenceUtils.LicenceType.EVALUATION)
						{
							jButtonOk.setEnabled(true);
						}
						else
						{
							
							jButtonOk.setEnabled(false);
						}
					}
					else
						jButtonOk.setEnabled(false);

				}
			});

		}
		return jRadioButtonActivate;
	}
	/**
	 * Shows the evaluation panel for the loaded licence and decides whether Ok can be used. With
	 * no licence it only disables Ok and leaves the panels as they are.
	 */
	private void checkEvaluation() {

		if(currentLicence == null)
		{
			jButtonOk.setEnabled(false);
			return;
		}
		jPanelEvaluation.setVisible(true);
		jPanelActivateLicence.setVisible(false);
		long days = 0;
		try {
			// Counts whole days from today to the expiration date, rounded; an expiry tomorrow
			// gives 1 and one yesterday gives -1. A licence with no expiration date throws, so
			// days stays 0.
			days = currentLicence.getLicence().getDaysBeforeExpiration();
			lblJours.setText(days + " " + resourceBundle.getString("angal.licence.days"));
		} catch (Exception e) {
			//the licence has no expiration date
			lblJours.setText("Unlimited");
		}
		// isValid sets the corrupted flag from the workstation check, then also requires the
		// licence to be unblocked and to expire after today's midnight.
		if(currentLicence.isValid())
			jButtonOk.setEnabled(true);
		else
		{
			// A count of 0 or less is reported as expiry; a positive count means the licence
			// failed for corruption or blocking. A licence with no expiration date that fails
			// validation keeps days at 0, so it gets the expired message.
			if(days <= 0)
			{
				jTextPaneEvaluationMessage.setText(resourceBundle.getString("angal.licence.evaluationexpired"));
				lblJours.setText("");
			}
			else
			{
				jTextPaneEvaluationMessage.setText(resourceBundle.getString("angal.licence.evaluationcorrupted"));
				lblJours.setText("");
			}
			jButtonOk.setEnabled(false);
		}
	}
	/**
	 * @return the licence
	 */
	public LicenceActivation getCurrentLicence() {
		return currentLicence;
	}
	/**
	 * @return the isQuit
	 */
	public boolean isQuit() {
		return isQuit;
	}
	/**
	 * @param args
	 * @throws IOException 
	 */
	public static void main(String[] args) throws IOException {
		
		// The modal setVisible blocks until the dialog is hidden, then the process exits whatever
		// the user chose.
		LicenceValidation form = new LicenceValidation("fr");
		
		form.setAlwaysOnTop(true);
		form.setLocationRelativeTo(null);
		
		form.setPreferredSize(new Dimension(500, 400));
		form.setVisible(true);
		System.exit(0);
	}
	
	public enum LicenceValidationStatus{
		LICENCE_ACTIVATED,
		EVALUATION_LICENCE,
		EVALUATION_EXPIRED,
		LICENCE_NOT_VALID,
		LICENCE_EXPIRED,
		USER_QUIT;
		
	}
}
