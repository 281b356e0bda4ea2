/*
 * Shows a paged view of the owner's chat history and a query form for asking the server for a new
 * history. A reload sends the preset, type index, date and text filter in one packet and disables
 * the reload and paging buttons. refresh re-enables reload, and resetPaging restarts paging at the
 * first 15 entries of owner.history. The date field is read-only and moves by day or month through
 * key shortcuts. shiftDate keeps a Calendar in step with that text, and the same Calendar is
 * handed to the date picker dialog.
 */
package chat;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextField;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class ChatHistoryDialog extends BaseDialog2
{
    private ActionButton         closeButton;
    private Choice        presetChoice;
    private ChatContext owner;
    private ActionButton         reloadButton;
    /**
     * Static, so an array assigned here is seen by every dialog built afterwards; the constructor
     * adds its entries after "--" and skips them when the array is null.
     */
    public static String[]       presetNames             = new String[0];
    private MessageList          messageList;
    private Frame                ownerFrame;
    private ActionButton         nextPageButton;
    private ActionButton         previousPageButton;
    /**
     * Exclusive end index of the page on display: 0 after resetPaging before loading, 15 after the
     * first loadPage, 30 after the second.
     */
    private int                  pageOffset;
    private Choice               typeChoice;
    private TextField            dateField;
    private TextField            textFilterField;
    /**
     * Holds the dd/MM/yyyy pattern that the fixed substring offsets in shiftDate depend on.
     */
    private DateFormat           dateFormat;
    /**
     * Shared with DatePickerDialog; shiftDate writes the parsed date into it and formats its time
     * back to text.
     */
    private Calendar             calendar;
    private ActionButton         searchButton;

    public final boolean handleEvent(Event event)
    {
        switch (event.id)
        {
            case Event.KEY_PRESS:
            {
                // Escape acts as a click on the close button, whatever the event's target.
                if (event.key == Event.ESCAPE)
                {
                    closeButton.click();

                    return true;
                }

                // Key presses on the date field return true without reaching the superclass. Keys
                // above 26 that are not the digit codes 48 to 57 get their key set to 0; codes up
                // to 26 keep their value.
                if (event.target == dateField)
                {
                    if (event.key > 26)
                    {
                        if (event.key < 48 || event.key > 57)
                        {
                            event.key = 0;
                        }
                    }

                    return true;
                }

                return super.handleEvent(event);
            }

            case Event.KEY_RELEASE:
            {
                // Release codes 43 and 45 move the date one day forward and back, and 42 and 47
                // move it one month forward and back; the result replaces the field text. After
                // the switch the event falls through to the button checks, matches none of them
                // and ends in super.handleEvent.
                if (event.target == dateField)
                {
                    switch (event.key)
                    {
                        case 47:
                        {
                            dateField.setText(shiftDate(dateField.getText(), 4, 1));

                            break;
                        }

                        case 42:
                        {
                            dateField.setText(shiftDate(dateField.getText(), 3, 1));

                            break;
                        }

                        case 43:
                        {
                            dateField.setText(shiftDate(dateField.getText(), 1, 1));

                            break;
                        }

                        case 45:
                        {
                            dateField.setText(shiftDate(dateField.getText(), 2, 1));

                            break;
                        }
                    }
                }

                break;
            }

            // Only action events and key releases leave the switch; every other id returns inside
            // it, so the button checks below see only those two.
            case Event.ACTION_EVENT:
            {
                break;
            }

            case 7691:
            {
                // keeps the calendar in step with the date field
                shiftDate(dateField.getText(), 1, 0);

                return super.handleEvent(event);
            }

            default:
            {
                return super.handleEvent(event);
            }
        }

        // Each click advances one page; loadPage decides whether next stays enabled.
        if (event.target == nextPageButton)
        {
            previousPageButton.enable();
            loadPage();

            return true;
        }

        if (event.target == previousPageButton)
        {
            // Steps back one page: pageOffset drops by 15 and entries pageOffset-15 up to
            // pageOffset-1 are rebuilt. From 45 it drops to 30 and shows entries 15 to 29; from 30
            // it drops to 15 and shows 0 to 14. The pageOffset >= 15 test in the loop keeps k from
            // going below 0.
            PairItem pair;
            Message conversation;

            nextPageButton.enable();
            pageOffset -= 15;
            messageList.clear();

            for (int k = pageOffset - 15; pageOffset >= 15 && k < pageOffset; k++)
            {
                pair = (PairItem) owner.history.get(k);
                // Built the same way as in loadPage: value and extra joined by a newline, and both
                // texts passed through owner.applyFilters.
                conversation = new Message(owner.applyFilters(pair.value + "\n" + pair.extra), owner.applyFilters(pair.key), null, -999);
                conversation.colorCode = 153;
                messageList.add(conversation);
            }

            // At exactly 15 both tests hold and the second wins, so previous ends disabled on the
            // first page; above 15 it stays enabled.
            if (pageOffset >= 15)
            {
                previousPageButton.enable();
            }

            if (pageOffset <= 15)
            {
                previousPageButton.disable();
            }

            return true;
        }

        if (event.target == closeButton)
        {
            dispose();

            return true;
        }

        if (event.target == searchButton)
        {
            DatePickerDialog dialog;

            // Field 0 matches no case in shiftDate, so this only parses the text, throwing
            // NumberFormatException if it is not in dd/MM/yyyy form, and leaves the calendar as it
            // was before the picker opens.
            shiftDate(dateField.getText(), 0, 0);
            (dialog = new DatePickerDialog(ownerFrame, owner, dateField, this, calendar)).initialize();
            dialog.setVisible(true);

            return true;
        }

        if (event.target == reloadButton)
        {
            Packet message;

            // Slot 0 is written twice, once with the owner id and once with the preset name,
            // through different put overloads; slot 1 likewise takes the type index and then the
            // date text. The selected type position is sent, not its label, so the order of
            // typeChoice entries is part of the request.
            messageList.clear();
            (message = new Packet(65808, 1)).source = (message.target = -1);
            message.put(0, 0, ((Record) owner).id);
            message.put(0, 1, typeChoice.getSelectedIndex());
            message.put(0, 0, presetChoice.getSelectedItem());
            message.put(0, 1, dateField.getText());
            message.put(0, 2, textFilterField.getText());
            owner.send(message);
            // With all three disabled, refresh is what re-enables reload, and resetPaging can
            // re-enable only next, through loadPage.
            reloadButton.disable();
            nextPageButton.disable();
            previousPageButton.disable();

            return true;
        }

        return super.handleEvent(event);
    }

    /**
     * Parses dateText by position as dd/MM/yyyy: the year from index 6 on, the month from 3 to 5
     * made zero-based for Calendar, and the day from 0 to 2. Field 1 adds amount days, 2 subtracts
     * days, 3 adds months and 4 subtracts months. The default lenient Calendar carries overflow:
     * 31/01 with field 1 and amount 1 sets day 32 of January and formats as 01/02 of the same
     * year. Any other field leaves the calendar untouched and returns its current date.
     */
    private String shiftDate(String dateText, int field, int amount)
    {
        String text = dateText;
        int i = Integer.parseInt(dateText.substring(6));
        int j = Integer.parseInt(text.substring(3, 5)) - 1;
        int k = Integer.parseInt(text.substring(0, 2));

        switch (field)
        {
            case 1:
            {
                calendar.set(i, j, k + amount);

                break;
            }

            case 2:
            {
                calendar.set(i, j, k - amount);

                break;
            }

            case 3:
            {
                calendar.set(i, j + amount, k);

                break;
            }

            case 4:
            {
                calendar.set(i, j - amount, k);

                break;
            }
        }

        return dateFormat.format(calendar.getTime());
    }

    /**
     * Re-enables the reload button that the reload handler disables.
     */
    public final void refresh()
    {
        reloadButton.enable();
    }

    /**
     * Starts paging over: from pageOffset 0, loadPage raises it to 15 and shows entries 0 to 14.
     * Both buttons are disabled first; loadPage then enables next only if more than 15 entries
     * exist, and previous stays disabled.
     */
    public final void resetPaging()
    {
        pageOffset = 0;
        nextPageButton.disable();
        previousPageButton.disable();
        loadPage();
    }

    /**
     * Raises pageOffset by 15 before filling, so pageOffset must hold the end of the previous
     * page, 0 for the first. It shows entries pageOffset-15 up to the smaller of pageOffset and
     * the history size; with 40 entries the third call shows 30 to 39. The two tests are exact
     * complements, so next ends enabled only while entries remain past pageOffset.
     */
    private void loadPage()
    {
        pageOffset += 15;
        messageList.clear();

        PairItem pair;
        Message conversation;

        for (int i = pageOffset - 15; i < owner.history.size() && i < pageOffset; i++)
        {
            pair = (PairItem) owner.history.get(i);
            conversation = new Message(owner.applyFilters(pair.value + "\n" + pair.extra), owner.applyFilters(pair.key), null, -999);
            conversation.colorCode = 153;
            messageList.add(conversation);
        }

        if (pageOffset < owner.history.size())
        {
            nextPageButton.enable();
        }

        if (pageOffset >= owner.history.size())
        {
            nextPageButton.disable();
        }
    }

    /**
     * Loads no history itself; the list fills only through resetPaging or the paging buttons. The
     * date field starts with today's date in dateFormat.
     */
    public ChatHistoryDialog(Frame ownerFrame, ChatContext owner)
    {
        super(ownerFrame, Strings.get(179), false);

        setBackground(owner.theme.background);

        dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        calendar = Calendar.getInstance();
        closeButton = new ActionButton(80, 20);
        reloadButton = new ActionButton(80, 20);
        searchButton = new ActionButton(20, 20);
        searchButton.setLabel(Strings.get(645));
        searchButton.updateSize();
        pageOffset = 0;
        this.ownerFrame = ownerFrame;
        presetChoice = new Choice();
        typeChoice = new Choice();

        BorderPanel panel = new BorderPanel();
        Spacer spacer = new Spacer();
        GridBagConstraints constraints = new GridBagConstraints();
        GridBagLayout layout = new GridBagLayout();
        TextLabel titleLabel = new TextLabel(Strings.get(179), (byte) 0);

        this.owner = owner;
        presetChoice.addItem("--");

        if (presetNames != null)
        {
            for (int i = 0; i < presetNames.length; i++)
            {
                presetChoice.addItem(presetNames[i]);
            }
        }

        // Index 0 is "--" and 16 labels follow; reload sends the selected position, so inserting
        // or reordering labels changes the value sent.
        typeChoice.addItem("--");
        typeChoice.addItem(Strings.get(538));
        typeChoice.addItem(Strings.get(537));
        typeChoice.addItem(Strings.get(171));
        typeChoice.addItem(Strings.get(380));
        typeChoice.addItem(Strings.get(383));
        typeChoice.addItem(Strings.get(379));
        typeChoice.addItem(Strings.get(374));
        typeChoice.addItem(Strings.get(536));
        typeChoice.addItem(Strings.get(535));
        typeChoice.addItem(Strings.get(145));
        typeChoice.addItem(Strings.get(152));
        typeChoice.addItem(Strings.get(388));
        typeChoice.addItem(Strings.get(386));
        typeChoice.addItem(Strings.get(140));
        typeChoice.addItem(Strings.get(686));
        typeChoice.addItem(Strings.get(687));
        reloadButton.enable();
        presetChoice.setForeground(Color.black);
        typeChoice.setForeground(Color.black);
        textFilterField = new TextField(30);
        textFilterField.setForeground(Color.black);
        textFilterField.setBackground(Color.white);
        dateField = new TextField(10);
        dateField.setForeground(Color.black);
        dateField.setBackground(Color.white);
        dateField.setText(dateFormat.format(new Date()));
        // Read-only; the release shortcuts in handleEvent rewrite it through setText.
        dateField.setEditable(false);
        setResizable(false);
        setLayout(layout);
        // One GridBagLayout serves both the dialog and the inner panel. Constraints are stored per
        // component, so each component gets setConstraints before it is added.
        panel.setLayout(layout);
        panel.setBackground(owner.theme.panelColor);
        panel.setForeground(owner.theme.textColor);
        constraints.insets = new Insets(1, 5, 1, 5);
        constraints.gridwidth = 0;
        // 17 is GridBagConstraints.WEST, and gridwidth 0 (REMAINDER) ends the row after the title.
        constraints.anchor = 17;
        titleLabel.setFont(Fonts.titleFont);
        layout.setConstraints(titleLabel, constraints);
        panel.add(titleLabel);
        constraints.fill = 2;
        constraints.weightx = 1.0;
        layout.setConstraints(spacer, constraints);
        panel.add(spacer);
        constraints.gridwidth = 3;
        constraints.fill = 0;
        constraints.weightx = 0.0;
        layout.setConstraints(searchButton, constraints);
        panel.add(searchButton);

        FieldWrapper dateWrapper = new FieldWrapper(dateField);

        layout.setConstraints(dateWrapper, constraints);
        panel.add(dateWrapper);
        constraints.fill = 0;

        TextLabel presetLabel;

        (presetLabel = new TextLabel(Strings.get(636), (byte) 0)).setFont(Fonts.labelFont);
        layout.setConstraints(presetLabel, constraints);
        panel.add(presetLabel);
        constraints.gridwidth = 0;
        layout.setConstraints(presetChoice, constraints);
        panel.add(presetChoice);

        TextLabel typeLabel;

        (typeLabel = new TextLabel(Strings.get(637), (byte) 0)).setFont(Fonts.labelFont);
        constraints.gridwidth = 3;
        layout.setConstraints(typeLabel, constraints);
        panel.add(typeLabel);
        layout.setConstraints(typeChoice, constraints);
        panel.add(typeChoice);

        TextLabel filterLabel;

        (filterLabel = new TextLabel(Strings.get(638), (byte) 0)).setFont(Fonts.labelFont);
        layout.setConstraints(filterLabel, constraints);
        panel.add(filterLabel);
        layout.setConstraints(textFilterField, constraints);
        panel.add(textFilterField);
        reloadButton.setLabel(Strings.get(534));
        reloadButton.updateSize();
        constraints.gridwidth = 0;
        layout.setConstraints(reloadButton, constraints);
        panel.add(reloadButton);
        constraints.gridwidth = 0;
        constraints.fill = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        // The message list fills its cell in both directions (fill 1 is BOTH) and takes the spare
        // space through weights of 1.0.
        constraints.insets = new Insets(5, 5, 0, 5);
        messageList = new MessageList(owner, false);
        messageList.setFont(owner.theme.getFont());
        messageList.setSize(450, 250);

        FieldWrapper listWrapper = new FieldWrapper(messageList);

        layout.setConstraints(listWrapper, constraints);
        panel.add(listWrapper);
        nextPageButton = new ActionButton(80, 20);
        previousPageButton = new ActionButton(80, 20);

        // The two paging buttons go into their own Panel, which is added to the inner panel as a
        // single cell.
        Container buttonPanel = new Panel();

        constraints.insets = new Insets(0, 3, 0, 3);
        constraints.anchor = 18;
        constraints.fill = 0;
        constraints.gridwidth = -1;
        previousPageButton.setLabel(Strings.get(533));
        previousPageButton.updateSize();
        previousPageButton.disable();
        layout.setConstraints(previousPageButton, constraints);
        buttonPanel.add(previousPageButton);
        constraints.gridwidth = 0;
        nextPageButton.setLabel(Strings.get(532));
        nextPageButton.updateSize();
        nextPageButton.disable();
        layout.setConstraints(nextPageButton, constraints);
        buttonPanel.add(nextPageButton);
        constraints.gridwidth = 0;
        constraints.fill = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        layout.setConstraints(buttonPanel, constraints);
        panel.add(buttonPanel);
        layout.setConstraints(panel, constraints);
        add(panel);
        constraints.insets = new Insets(2, 5, 2, 5);
        // 13 is EAST, so the close button sits at the right below the panel.
        constraints.anchor = 13;
        constraints.gridwidth = 0;
        constraints.fill = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        closeButton.setLabel(Strings.get(95));
        closeButton.updateSize();
        layout.setConstraints(closeButton, constraints);
        add(closeButton);
        pack();
        // Focus starts on the preset choice.
        presetChoice.requestFocus();
    }
}
