package chat;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextField;
import java.awt.Toolkit;

/**
 * The base of the password change forms: the current password, the new one and its
 * confirmation, with OK and Cancel. Subclasses check the fields and send them; the show methods
 * tell the user what is wrong.
 */
public abstract class ChatDialog extends BaseDialog2
{
    ChatContext  context;
    ActionButton okButton     = new ActionButton(80, 20);
    ActionButton cancelButton = new ActionButton(80, 20);
    TextField    currentField = new TextField(15);
    TextField    newField     = new TextField(15);
    TextField    confirmField = new TextField(15);

    /**
     * A form without a title.
     */
    public ChatDialog(Frame parent, ChatContext context, boolean modal)
    {
        super(parent, modal);
        build(context);
    }

    /**
     * A modal form with a title.
     */
    public ChatDialog(Frame parent, ChatContext context, String title)
    {
        super(parent, title, true);
        build(context);
    }

    /**
     * Lays out the three fields, each beside its label, and the buttons at the bottom right.
     */
    private void build(ChatContext context)
    {
        this.context = context;
        setBackground(context.theme.background);
        setForeground(context.theme.foreground);
        setResizable(false);

        GridBagLayout      layout      = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();

        setLayout(layout);
        constraints.insets = new Insets(2, 5, 2, 5);
        addRow(layout, constraints, Strings.get(6), currentField);
        addRow(layout, constraints, Strings.get(156), newField);
        addRow(layout, constraints, Strings.get(77), confirmField);

        constraints.insets = new Insets(6, 5, 4, 5);
        constraints.anchor = GridBagConstraints.EAST;
        constraints.gridwidth = GridBagConstraints.RELATIVE;
        constraints.weightx = 1;
        cancelButton.setLabel(Strings.get(3));
        cancelButton.updateSize();
        layout.setConstraints(cancelButton, constraints);
        add(cancelButton);

        constraints.weightx = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        okButton.setLabel(Strings.get(2));
        okButton.updateSize();

        ButtonBar buttons = new ButtonBar(okButton);

        layout.setConstraints(buttons, constraints);
        add(buttons);
        pack();
        prepareLayout();
    }

    private void addRow(GridBagLayout layout, GridBagConstraints constraints, String text, TextField field)
    {
        TextLabel label = new TextLabel(text, (byte) 0);

        label.setFont(Fonts.labelFont);
        constraints.anchor = GridBagConstraints.EAST;
        constraints.gridwidth = GridBagConstraints.RELATIVE;
        layout.setConstraints(label, constraints);
        add(label);

        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        field.setEchoCharacter('*');

        FieldWrapper wrapper = new FieldWrapper(field);

        layout.setConstraints(wrapper, constraints);
        add(wrapper);
    }

    /**
     * Centres the packed dialog on the screen and puts the focus in the first field.
     */
    void prepareLayout()
    {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

        move((screen.width - size().width) / 2, (screen.height - size().height) / 2);
        currentField.requestFocus();
    }

    void showMissingCurrentError()
    {
        showError(24);
    }

    void showMissingNewError()
    {
        showError(496);
    }

    void showTooShortError()
    {
        showError(25);
    }

    void showMismatchError()
    {
        showError(226);
    }

    private void showError(int text)
    {
        new MessageDialog(null, Strings.get(1), Strings.get(text) + Strings.get(10), context).setVisible(true);
    }
}
