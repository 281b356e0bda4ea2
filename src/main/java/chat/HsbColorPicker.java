/*
 * Lets the user choose a colour for its owning ColorButton, keeping the choice in currentColor and
 * deriving hue, saturation and brightness from it with getHsb. Mode 0, 1 or 2 puts hue, saturation
 * or brightness on the slider and spreads the other two over the 150-pixel square. setMode
 * rebuilds the two GradientImageSource images, and setHsb moves the marker, slider, read-only
 * number fields and preview together. Card a1 holds square and slider, a2 a swatch grid and a3 the
 * owner's colours. OK hands currentColor, or null for the no-colour state, back to the owner, and
 * both OK and cancel close the popup.
 */
package chat;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Toolkit;

public final class HsbColorPicker
		extends Panel
		{
	private boolean modeApplied = false;
	
	private TextField hueField;
	private TextField saturationField;
	private TextField brightnessField;
	/**
	 * Re-entry guard: setHsb and updateColor return at once while it is set, so calls made during
	 * setMode's parameter changes or inside setHsb are ignored.
	 */
	private boolean updating = false;
	
	/**
	 * Square marker in pixels, with each coordinate from 0 to 150 as computed in setHsb.
	 */
	public Point markerPosition = new Point();
	
	private SquarePanel squarePanel;
	private SliderPanel sliderPanel;
	private PreviewPanel previewPanel;
	
	private Checkbox hueRadio;
	private Checkbox saturationRadio;
	private Checkbox brightnessRadio;
	private Checkbox gridRadio;
	private Checkbox listRadio;
	private Panel cardPanel;
	private CardLayout cardLayout;
	
	/**
	 * 0, 1 or 2 for hue, saturation or brightness on the slider, as the switches in setMode and
	 * setHsb show.
	 */
	public int mode = 0;
	private transient Image primaryImage;
	ColorButton owner;
	private ChatContext context;
	public GradientImageSource primarySource;
	private transient Image secondaryImage;
	private GradientImageSource secondarySource;
	/**
	 * The one colour every view is derived from: setHsb writes it and getHsb reads it.
	 */
	Color currentColor;
	private ActionButton cancelButton;
	private ActionButton okButton;
	private LinkLabel linkLabel;
	/**
	 * Set when null is chosen through setColor. setHsb clears it only for a non-white colour when
	 * the owner allows null, and OK then sends null instead of currentColor.
	 */
	boolean noColorSelected;
	
	private void setMode(int mode)
	{
		if (this.mode != mode || !modeApplied)
		{
			updating = true;
			this.mode = mode;
			float[] hsb = getHsb();
			
			// The slider range follows the scale of the number fields: 359 for hue, 100 for
			// saturation and brightness. Each secondary kind is the primary kind plus 3.
			switch (mode)
			{
				case 0:
					primarySource.setParams(0, hsb[0], 1, 1);
					sliderPanel.hueRange = true;
					sliderPanel.maxValue = 359;
					secondarySource.setParams(3, 0.0F, 1, 1);
					break;
				
				case 1:
					sliderPanel.hueRange = false;
					sliderPanel.maxValue = 100;
					primarySource.setParams(1, hsb[0], hsb[1], 1);
					secondarySource.setParams(4, hsb[0], 1, 1);
					break;
				
				case 2:
					sliderPanel.hueRange = false;
					sliderPanel.maxValue = 100;
					primarySource.setParams(2, hsb[0], 1, hsb[2]);
					secondarySource.setParams(5, hsb[0], 1, 1);
					break;
			}
			
			updating = false;
			primarySource.signalReady();
			secondarySource.signalReady();
			
			// Runs after updating is cleared, otherwise setHsb would return without moving the
			// marker or the fields.
			this.updateColor();
		}
		else
		{ modeApplied = true; }
		
	}
	
	/**
	 * Round-trips currentColor through HSB and setHsb, redrawing every view. ColorSwatch calls it
	 * right after setColor.
	 */
	public final void updateColor()
	{
		if (!updating)
		{
			float[] hsb = getHsb();
			this.setHsb(hsb[0], hsb[1], hsb[2]);
		}
	}
	
	public HsbColorPicker(ColorButton owner, ChatContext context)
	{
		this.owner = owner;
		this.context = context;
		this.cardLayout = new CardLayout(0, 0);
		this.currentColor = this.owner.getBackground();
		this.cancelButton = new ActionButton(80, 20);
		this.okButton = new ActionButton(80, 20);
		this.previewPanel = new PreviewPanel();
		if (this.owner.allowNull)
		{
			// Only an owner that allows null can open in the crossed, no-colour state.
			this.previewPanel.crossed = this.noColorSelected = this.owner.nullColorShown;
		}
		
		this.setBackground(context.theme.background);
		GridBagConstraints c = new GridBagConstraints();
		GridBagLayout gridbag = new GridBagLayout();
		this.setLayout(gridbag);
		BorderPanel borderPanel = new BorderPanel();
		BorderPanel northPanel;
		(northPanel = new BorderPanel()).setLayout(gridbag);
		northPanel.setBackground(this.context.theme.background);
		northPanel.setForeground(this.context.theme.foreground);
		borderPanel.setLayout(gridbag);
		borderPanel.setBackground(this.context.theme.surface);
		borderPanel.setForeground(this.context.theme.foreground);
		this.linkLabel = new LinkLabel();
		
		this.linkLabel.setFont(Fonts.small);
		this.linkLabel.setForeground(this.context.theme.foreground);
		this.linkLabel.autoSize = false;
		
		this.cardPanel = new Panel();
		this.cardPanel.setLayout(this.cardLayout);
		
		this.squarePanel = new SquarePanel(this);
		// Cursor type 1 is the crosshair cursor.
		this.squarePanel.setCursor(Cursor.getPredefinedCursor(1));
		this.sliderPanel = new SliderPanel(this);
		this.sliderPanel.setSize(new Dimension(150, 165));
		this.squarePanel.setSize(new Dimension(150, 150));
		this.sliderPanel.hueRange = true;
		this.sliderPanel.maxValue = 359;
		Container squareCard;
		(squareCard = new Panel()).add(this.squarePanel);
		squareCard.add(this.sliderPanel);
		// primarySource is always null here and mode is still 0, so the hue case builds a
		// 150-pixel square source and a 16-pixel slider source.
		if (this.primarySource == null)
		{
			float[] startHsb = this.getHsb();
			switch (this.mode)
			{
				case 0:
					this.primarySource = new GradientImageSource(0, 150, startHsb[0], 1, 1);
					this.secondarySource = new GradientImageSource(3, 16, 0.0F, 1, 1);
					break;
				
				case 1:
					this.primarySource = new GradientImageSource(1, 150, 1, startHsb[1], 1);
					this.secondarySource = new GradientImageSource(4, 16, 1, 0.0F, 1);
					break;
				
				case 2:
					this.primarySource = new GradientImageSource(2, 150, 1, 1, startHsb[2]);
					this.secondarySource = new GradientImageSource(5, 16, 1, 1, 0.0F);
			}
			
			this.primaryImage = Toolkit.getDefaultToolkit().createImage(this.primarySource);
			this.secondaryImage = Toolkit.getDefaultToolkit().createImage(this.secondarySource);
			this.squarePanel.image = this.primaryImage;
			this.sliderPanel.sliderImage = this.secondaryImage;
		}
		
		this.cardPanel.add("a1", squareCard);
		this.cardPanel.add("a2", new SwatchPanel(this));
		if (this.owner.colors != null)
		{
			this.cardPanel.add("a3", new SwatchPanel(this, 1, this.owner.colors));
		}
		
		borderPanel.add(this.cardPanel);
		Panel optionsPanel;
		(optionsPanel = new Panel()).setLayout(new BorderLayout(2, 1));
		northPanel.setLayout(gridbag);
		String hueLabel = "H";
		String saturationLabel = "S";
		String brightnessLabel = "b";
		CheckboxGroup group = new CheckboxGroup();
		this.hueRadio = new Checkbox(hueLabel, group, true);
		this.saturationRadio = new Checkbox(saturationLabel, group, false);
		this.brightnessRadio = new Checkbox(brightnessLabel, group, false);
		this.gridRadio = new Checkbox("d", group, false);
		this.listRadio = new Checkbox("c", group, false);
		float[] hsb = this.getHsb();
		// The fields start from truncated products, while setHsb compares against rounded ones. A
		// hue of 0.5 gives 179 here and 180 there, so setMode(0) rewrites the field. Their text
		// must stay an integer, because setHsb parses it.
		this.hueField = new TextField(String.valueOf((int) (hsb[0] * 359.0F)), 1);
		this.saturationField = new TextField(String.valueOf((int) (hsb[1] * 100.0F)), 1);
		this.brightnessField = new TextField(String.valueOf((int) (hsb[2] * 100.0F)), 1);
		this.hueField.setForeground(Color.black);
		this.hueField.setBackground(Color.white);
		this.saturationField.setForeground(Color.black);
		this.saturationField.setBackground(Color.white);
		this.brightnessField.setForeground(Color.black);
		this.brightnessField.setBackground(Color.white);
		// The number fields only display values; changes come from the square, slider and
		// swatches.
		this.hueField.setEditable(false);
		this.saturationField.setEditable(false);
		this.brightnessField.setEditable(false);
		Container borderPanel1;
		(borderPanel1 = new Panel(new GridLayout(4, 2))).add(this.hueRadio);
		borderPanel1.add(this.hueField);
		borderPanel1.add(this.saturationRadio);
		borderPanel1.add(this.saturationField);
		borderPanel1.add(this.brightnessRadio);
		borderPanel1.add(this.brightnessField);
		borderPanel1.add(this.gridRadio);
		borderPanel1.add(this.listRadio);
		Panel radioPanel = (Panel) borderPanel1;
		optionsPanel.setBackground(this.context.theme.surface);
		optionsPanel.setForeground(this.context.theme.foreground);
		optionsPanel.add(radioPanel, "Center");
		(borderPanel1 = new Panel())
				.setBackground(this.context.theme.surface);
		borderPanel1.setForeground(this.context.theme.foreground);
		borderPanel1.add(this.previewPanel);
		optionsPanel.add(borderPanel1, "South");
		this.previewPanel.setBackground(this.currentColor);
		borderPanel.add(optionsPanel);
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(2, 2, 2, 2);
		// In GridBagConstraints, gridwidth 0 is REMAINDER, -1 is RELATIVE, fill 1 is BOTH and
		// anchor 13 is EAST.
		c.gridwidth = 0;
		c.fill = 1;
		c.weightx = 1.0D;
		c.weighty = 1.0D;
		gridbag.setConstraints(borderPanel, c);
		northPanel.add(borderPanel);
		c.insets = new Insets(0, 10, 0, 0);
		c.gridwidth = 1;
		gridbag.setConstraints(this.linkLabel, c);
		northPanel.add(this.linkLabel);
		FontMetrics fontMetrics = this.getFontMetrics(Fonts.small);
		this.linkLabel.resize(120, fontMetrics.getHeight() + fontMetrics.getDescent());
		c.insets = new Insets(2, 5, 2, 5);
		c.anchor = 13;
		c.gridwidth = -1;
		c.weightx = 1.0D;
		c.fill = 0;
		this.cancelButton.setLabel(Strings.get(95));
		this.cancelButton.updateSize();
		gridbag.setConstraints(this.cancelButton, c);
		northPanel.add(this.cancelButton);
		c.gridwidth = 1;
		c.weightx = 0;
		this.okButton.setLabel(Strings.get(2));
		this.okButton.updateSize();
		new ButtonBar(this.okButton);
		gridbag.setConstraints(this.okButton, c);
		northPanel.add(this.okButton);
		c.insets = new Insets(1, 1, 1, 1);
		c.gridwidth = 0;
		c.fill = 1;
		c.weightx = 1.0D;
		c.weighty = 1.0D;
		gridbag.setConstraints(northPanel, c);
		this.add(northPanel);
		// Builds the gradients and syncs marker, slider and fields to currentColor before the
		// panel is shown.
		this.setMode(0);
		this.setSize(new Dimension(300, 220));
		if (!this.owner.highlighted)
		{ this.listRadio.setVisible(false); }
		
		// A non-interactive owner gets only the a3 card, with all mode radios hidden.
		if (!this.owner.interactive)
		{
			this.hueRadio.setVisible(false);
			this.saturationRadio.setVisible(false);
			this.brightnessRadio.setVisible(false);
			this.listRadio.setVisible(false);
			this.gridRadio.setVisible(false);
			this.cardLayout.show(this.cardPanel, "a3");
		}
		else
		{ this.linkLabel.setText(""); }
		
		this.repaint();
	}
	
	/**
	 * Only records the colour and the no-colour state, without touching preview or fields, so
	 * callers follow with updateColor. A non-null colour leaves noColorSelected as it was. With
	 * showNamed, the label shows the owner's name for that exact colour or is cleared; without it,
	 * the label is left alone.
	 */
	public final void setColor(Color color, boolean showNamed)
	{
		this.currentColor = color == null ? Color.white : color;
		if (color == null)
		{
			this.previewPanel.crossed = this.noColorSelected = color == null;
		}
		
		if (showNamed && color != null)
		{
			String name = null;
			if (this.owner.colorNames != null && this.owner.colorNames.containsKey(color))
			{
				name = (String) this.owner.colorNames.get(color);
			}
			
			if (name != null)
			{
				this.linkLabel.setText(name);
			}
			else
			{ this.linkLabel.setText(""); }
		}
	}
	
	public final Dimension minimumSize()
	{ return new Dimension(300, 220); }
	
	public final Dimension preferredSize()
	{ return this.minimumSize(); }
	
	public final boolean handleEvent(Event event)
	{
		// An unmatched target falls through to super.handleEvent.
		switch (event.id)
		{
			case Event.ACTION_EVENT:
				// Any action except the list radio clears the name label; the list radio instead
				// refills it for currentColor.
				if (event.target != this.listRadio)
				{
					this.linkLabel.setText("");
				}
				
				// Each mode radio shows the square card before setMode redraws it.
				if (event.target == this.hueRadio)
				{
					this.cardLayout.show(this.cardPanel, "a1");
					this.setMode(0);
					return true;
				}
				
				if (event.target == this.saturationRadio)
				{
					this.cardLayout.show(this.cardPanel, "a1");
					this.setMode(1);
					return true;
				}
				
				if (event.target == this.brightnessRadio)
				{
					this.cardLayout.show(this.cardPanel, "a1");
					this.setMode(2);
					return true;
				}
				
				if (event.target == this.gridRadio)
				{
					this.cardLayout.show(this.cardPanel, "a2");
					return true;
				}
				
				if (event.target == this.listRadio)
				{
					this.cardLayout.show(this.cardPanel, "a3");
					this.setColor(this.currentColor, true);
					return true;
				}
				
				if (event.target == this.okButton)
				{
					// If noColorSelected is set but the owner does not allow null, currentColor is
					// sent instead.
					if (this.noColorSelected && this.owner.allowNull)
					{
						this.owner.setColor(null);
					}
					
					else
					{ this.owner.setColor(this.currentColor); }
					this.owner.closePopupIfShown();
					return true;
				}
				
				if (event.target == this.cancelButton)
				{
					this.owner.closePopupIfShown();
					return true;
				}
				
				if (event.target == this.cancelButton)
				{ return true; }
			
			default:
				break;
		}
		
		return super.handleEvent(event);
	}
	
	public final void setHsb(float hue, float saturation, float brightness)
	{
		if (!this.updating)
		{
			this.updating = true;
			int slidersx = 0;
			int slidersy = 0;
			// Marker coordinates are 150 minus the value times 150 for saturation and brightness,
			// so higher values sit left and up, while hue maps to hue times 150. In mode 0,
			// saturation 0.2 and brightness 0.5 put the marker at 120, 75. Only the square's own
			// component is pushed to primarySource, and signalReady runs only when it changed.
			switch (this.mode)
			{
				case 0:
					if (hue != this.primarySource.redScale)
					{
						this.primarySource.redScale = hue;
						this.primarySource.signalReady();
					}
					
					slidersx = 150 - (int) (saturation * 150.0F);
					slidersy = 150 - (int) (brightness * 150.0F);
					break;
				
				case 1:
					if (saturation != this.primarySource.greenScale)
					{
						this.primarySource.greenScale = saturation;
						this.primarySource.signalReady();
					}
					
					slidersx = (int) (hue * 150.0F);
					slidersy = 150 - (int) (brightness * 150.0F);
					break;
				
				case 2:
					if (brightness != this.primarySource.blueScale)
					{
						this.primarySource.blueScale = brightness;
						this.primarySource.signalReady();
					}
					
					slidersx = (int) (hue * 150.0F);
					slidersy = 150 - (int) (saturation * 150.0F);
			}
			
			this.markerPosition.setLocation(slidersx, slidersy);
			this.squarePanel.repaint();
			// In mode 0 the slider shows the fixed hue strip set by setMode, so only modes 1 and 2
			// re-tint the slider with the current hue.
			if (this.mode != 0)
			{
				if (hue != this.secondarySource.redScale)
				{
					this.secondarySource.redScale = hue;
					this.secondarySource.signalReady();
				}
			}
			
			float sliderValue = 0.0F;
			switch (this.mode)
			{
				case 0:
					sliderValue = hue;
					break;
				
				case 1:
					sliderValue = saturation;
					break;
				
				case 2:
					sliderValue = brightness;
			}
			
			SliderPanel slider;
			(slider = this.sliderPanel).value = sliderValue;
			slider.repaint();
			int hueValue = Math.round(hue * 359.0F);
			int saturationValue = Math.round(saturation * 100.0F);
			int brightnessValue = Math.round(brightness * 100.0F);
			// A field is rewritten only when its integer differs. Hue is shown from 0 to 359, the
			// others from 0 to 100.
			if (Integer.parseInt(this.hueField.getText()) != hueValue)
			{
				this.hueField.setText((new Integer(hueValue)).toString());
			}
			
			if (Integer.parseInt(this.saturationField.getText()) != saturationValue)
			{
				this.saturationField.setText((new Integer(saturationValue)).toString());
			}
			
			if (Integer.parseInt(this.brightnessField.getText()) != brightnessValue)
			{
				this.brightnessField.setText((new Integer(brightnessValue)).toString());
			}
			
			Color color = new Color(ColorUtil.hsvToRgb(hue, saturation, brightness));
			// White keeps the no-colour state, so the crossed preview stays until a different
			// colour is picked.
			if (this.noColorSelected && !color.equals(Color.white) && this.owner.allowNull)
			{
				this.previewPanel.crossed = this.noColorSelected = false;
			}
			
			this.previewPanel.setBackground(color);
			// currentColor is replaced by the colour rebuilt from HSB through ColorUtil.hsvToRgb.
			this.currentColor = color;
			this.updating = false;
		}
	}
	
	public final float[] getHsb()
	{
		// Color.RGBtoHSB gives each component in the range 0 to 1, which the callers scale by 359,
		// 100 or 150.
		float[] hsb = Color.RGBtoHSB((this.currentColor).getRed(), (this.currentColor).getGreen(), (this.currentColor).getBlue(), new float[3]);
		return hsb;
	}
}
