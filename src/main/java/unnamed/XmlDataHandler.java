/*
 * SAX handler that turns a session XML reply into a GameSession. parse runs a PullSaxParser with
 * this handler; startElement maps each name through TagCodes and opens objects, characters gathers
 * text, and endElement attaches text and images to the open object and closes it. Where an entry
 * goes depends on flags set by container elements and on which current field is open.
 */
package unnamed;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class XmlDataHandler extends DefaultHandler {


	/**
	 * True inside INVENTORY; ITEM entries then go to the inventory.
	 */
	private boolean inInput = false;

	private boolean inEvent = false;
	/**
	 * True inside NOTES, where a MEDIA element becomes a log entry.
	 */
	private boolean inNote = false;
	/**
	 * Set at a SKILLCHECK start only when no character is open; while set, a SKILL end takes the
	 * pending image as its icon.
	 */
	private boolean inSkillCheck = false;
	/**
	 * Created once per handler and returned by every parse call.
	 */
	private GameSession data = new GameSession();
	/**
	 * Text of the current element; emptied at the end of every element.
	 */
	private StringBuffer text = new StringBuffer();

	/**
	 * The open ITEM or CHARACTER; LOCATION, DESCRIPTION and EVENT ends look at it.
	 */
	private GameItem currentItem;

	/**
	 * Same object as currentItem while a CHARACTER is open, null otherwise.
	 */
	private GameCharacter currentGroup;

	/**
	 * The open EVENT; ACTION_PARAM and DESCRIPTION write into it.
	 */
	private Action currentEvent;
	private Skill currentChoice;

	/**
	 * The open MEDIA entry; LOCATION and DESCRIPTION fall back to it when no item is open.
	 */
	private SpriteItem currentSection;
	private Question currentQuestion;

	/**
	 * True inside ANSWERS, where a MEDIA outside questions and notes becomes a task.
	 */
	private boolean inAnswers = false;

	/**
	 * Image from the last IMAGE element, handed to the enclosing character, item, media entry or
	 * skill-check skill at its end tag.
	 */
	private ItemImage currentImage;

	private MediaManager mediaRepository;
	
	private SpriteItem position = new SpriteItem();

	/**
	 * The media cache is fetched from AppConfig once, here; IMAGE elements load entries through
	 * it.
	 */
	public XmlDataHandler() {
		AppConfig config = AppConfig.getInstance();

		mediaRepository = config.getMediaCache();
	}

	/**
	 * Returns null when the attribute is absent and throws SAXException when it is not a whole
	 * number; e.g. "12" gives 12, "1x" throws.
	 */
	private static Long asOptionalLong( String valueKey, Attributes values, Long defaultValue ) throws SAXException {

		String value = values.getValue(valueKey);

		if ( value == null ) { return null; }

		try {
			return new Long( Long.parseLong( value ) );
		}
		catch ( NumberFormatException exception ) {
			throw new SAXException("expected long type for attribute " + valueKey );
		}

	}

	/**
	 * Returns defaultValue when absent, e.g. a missing "cnt" with default 0 gives 0.
	 */
	private static Integer optionalInteger( String valueKey, Attributes values, Integer defaultValue ) throws SAXException {

		String value = values.getValue(valueKey);

		if ( value == null ) { return defaultValue; }

		try {
			return new Integer( Integer.parseInt( value ) );
		}
		catch ( NumberFormatException exception ) {
			throw new SAXException("expected long type for attribute " + valueKey );
		}

	}


	private static Long asLong( String valueKey, Attributes values ) throws SAXException {

		String value = values.getValue(valueKey);

		if ( value == null) {
			throw new SAXException("expected attribute: " + valueKey );
		}

		try {
			return new Long( Long.parseLong( value ) );
		}
		catch ( NumberFormatException exception ) {
			throw new SAXException("expected long type for attribute " + valueKey );
		}

	}

	/**
	 * A found value is trimmed; the default is returned as given.
	 */
	private static String optionalString( String valueKey, Attributes values, String value) {

		String text = values.getValue(valueKey);

		if( text == null ) { return value; }

		return text.trim();
	}


	private static String readInternalAttributeText( String valueKey, Attributes values) throws SAXException {

		String text = values.getValue(valueKey);

		if( text == null) {
			throw new SAXException("expected attribute: " + valueKey );
		}

		return text.trim();

	}

	/**
	 * Never throws: absent or malformed text yields 0.
	 */
	private static float optionalFloat( String valueKey, Attributes values  ) {

		String text = values.getValue(valueKey);

		if( text != null ) {
			try {
				return Float.parseFloat(text);
			}
			catch ( NumberFormatException exception ) {
				return 0;
			}
		}

		return 0.0f;
	}


	/**
	 * Returns the trimmed text without clearing it; endElement empties the buffer afterwards.
	 */
	private String takeText() {

		String result = text.toString();

		if ( result == null) { return ""; }

		return result.trim();
	}


	/**
	 * SAX may deliver one element's text in several calls, so chunks are appended; newlines become
	 * spaces first so multi-line text reads as one line.
	 */
	public final void characters( char[] characters, int start, int length ) {


		for ( int i = 0; i < characters.length; ++i ) {

			if ( characters[i] == '\n' ) {

				characters[i] = ' ';
			}
		}

		this.text.append( characters, start, length );
	}

	 /**
	  * Only the qualified name is used; unknown names map to -1 and match no case.
	  */
	 public final void startElement(String n, String ln, String qname, Attributes values) throws SAXException {

			int localCode = TagCodes.getCode(qname);

			switch (localCode) {
				case TagCodes.DATA:
					data.sessionName = values.getValue("s");
					break;

				case TagCodes.ERROR:
					// A missing or non-numeric code raises NumberFormatException, which parse
					// turns into a SAXException.
					data.setMode( Integer.parseInt( values.getValue("code") ) );
					break;

				case TagCodes.IMAGE:

					// The required "i" attribute is the media URL; the loaded entry waits in
					// currentImage until the enclosing element ends.
					String url = readInternalAttributeText("i", values);

					currentImage = (ItemImage)mediaRepository.loadEntry( url, "image/png", false );

					break;

				case TagCodes.SKILL:

					currentChoice = data.addSkill( values.getValue("i") );
					currentChoice.name = values.getValue("n");

					currentChoice.points = Integer.parseInt( values.getValue("pts") );

					String schoolName = values.getValue("sch");

					if ( "SCHOLASTICS".equals(schoolName) || "INQUISITION".equals(schoolName)) {

						break;
					}

					if ( "GUILDS".equals(schoolName) || "CHEVALRY".equals(schoolName)) {

						break;
					}

					break;

				case TagCodes.ANSWERS:
					inAnswers = true;
					data.initTasks();
					break;

				case TagCodes.CHARACTER:

					if ( !this.inEvent ) {
						currentItem = currentGroup = data.addCharacter( asLong("i", values ) );
					}
					else {
						currentItem = currentGroup = data.addCharacter( asLong("i", values ) );
					}

					// Position comes from "p" as "lat;lon"; name and type are required.
					readPoint( currentGroup.position, "p", values );

					currentGroup.name = readInternalAttributeText("n", values );
					currentGroup.type = GameSession.getType( readInternalAttributeText("t", values ) );

					optionalString( "r", values, "UNKNOWN" );
					optionalFloat( "h", values );

					break;

				case TagCodes.LOCATION:

					// Gives the open item, or failing that the open media entry, a new LocationFix
					// in place of the one filled from its "p" attribute.
					if ( currentItem != null ) {
						currentItem.position = new LocationFix();
						break;
					}

					if ( currentSection != null ) {
						currentSection.position = new LocationFix();
						break;
					}

					break;

				case TagCodes.EVENT: {
						// "m" is only checked, so a non-numeric value throws SAXException.
						currentEvent = data.getAction( values.getValue("i") );

						optionalInteger( "m", values, null);
					}

					break;

				case TagCodes.NOTES:
					inNote = true;
					 data.initLogs();
				break;

				case TagCodes.MEDIA:

					// Destination order: open question, then notes log, then events outside
					// ANSWERS, else tasks; e.g. a MEDIA directly in ANSWERS becomes a task.
					if( currentQuestion != null) {

						currentSection = currentQuestion.section =  new SpriteItem();

					}
					else if ( this.inNote) {
						currentSection = data.addLog();
					}
					else if ( !this.inAnswers  ) {
						currentSection = data.addEvent();
					}
					else {
						currentSection = data.addTask();
					}

					readPoint( currentSection.position, "p", values );

					// count stays null without "am"; "f", if present, must be a whole number or
					// SAXException follows.
					currentSection.count = optionalInteger( "am", values, null);

					asOptionalLong( "f", values, null);

					optionalString( "fn", values, null);

					currentSection.mode = optionalString("t", values, "NORMAL" );
					currentSection.name = optionalString("tit", values, null );
					break;

				case TagCodes.QUESTS:

					data.initPlaces();

					break;

				case TagCodes.QUESTION:

					currentQuestion = data.addPlace( asLong("i", values ) );
					currentQuestion.name = optionalString("n", values, Localizer.getText("general.noname") );

					break;

				case TagCodes.ACTION_PARAM:

					// Range and source mode stay null when absent, or for "s" when it holds
					// anything but ENVIRONMENT or INVENTORY.
					Double entryValue = null;
					Integer itemMode = null;

					String tmpValue = values.getValue("rng");

					if ( tmpValue != null ) {
						entryValue = new Double( Double.parseDouble( tmpValue ) );
					}

					tmpValue = values.getValue("s");
					if( tmpValue != null ) {
						if ( "ENVIRONMENT".equals(tmpValue )) {
							itemMode = Action.VALUE_ONE;
						}
						else if ( "INVENTORY".equals(tmpValue )) {
							itemMode = Action.VALUE_TWO;
						}
					}

					// Only valid inside an EVENT: outside one currentEvent is null and this call
					// throws.
					currentEvent.setParam( values.getValue("i"), GameSession.getType( values.getValue("t")), itemMode, entryValue );

				break;

				case TagCodes.SKILLCHECK:

					// A SKILLCHECK inside a character leaves the flag and action list alone.
					if ( this.currentGroup == null ) {

						inSkillCheck = true;
						data.initActions();
					}

					break;

				case TagCodes.INVENTORY:

					inInput = true;
					data.initInventory();

					break;

				case TagCodes.ITEM:

					NamedNode type = GameSession.getType( readInternalAttributeText("t", values ) );

					if( !this.inInput ) {
						currentItem = data.addItem( asLong("i", values ), type );
					}
					else if ( this.inInput ) {

						currentItem = data.addInventoryItem( asLong("i", values ), type, values.getValue("sl") );
					}

					readPoint( currentItem.position, "p", values );

					currentItem.name = readInternalAttributeText("n", values );

					// cnt defaults to 0; rnd is split on spaces into aliases.
					currentItem.count = optionalInteger( "cnt", values, new Integer( 0 ) ).intValue();

					currentItem.aliases = TextUtil.split( optionalString( "rnd", values, "" ), ' ' );

					break;

				case TagCodes.SKILLS:
					inEvent = true;
					data.initSkills();
					data.initCharacters();
					break;
			}

		}

			/**
			 * Reads "lat;lon" into point, e.g. "49.5;8.25" sets lat 49.5 and lon 8.25. An absent
			 * attribute leaves point unchanged; a value without ';' makes substring throw.
			 */
			private static void readPoint( LocationFix point, String valueKey, Attributes values){


				String location = values.getValue(valueKey);

				if ( location == null ) { return; }

				int splitPosition = location.indexOf(";");

				String sLat = location.substring( 0, splitPosition );
				String sLon = location.substring( splitPosition + 1 );

				point.setLon( Double.parseDouble( sLon ) );

				point.setLat( Double.parseDouble( sLat ) );

			}


	 public final void endElement(String n, String ln, String qname) {

		 int localCode = TagCodes.getCode(qname);

		switch (localCode) {

			case TagCodes.ANSWERS:
				inAnswers = false;
				break;

			case TagCodes.CHARACTER:

				// Hands the pending image, null if none came, to the character before closing it.
				this.currentItem.setProxy( currentImage );
				currentImage = null;

				currentGroup = null;
				currentItem = null;
				break;

			case TagCodes.EVENT:

				// Precedence is skill, then item, then media entry. Inside a skill the description
				// becomes the skill name; inside a media entry it becomes the event id; inside an
				// item only a DESCRIPTION child sets it.
				if ( currentChoice != null ) {
					currentEvent.descr = currentChoice.name;
					currentEvent.type  = currentChoice;
				}
				else if ( currentItem != null ) {
					currentEvent.type = currentItem;
				}
				else if ( currentSection != null ) {
					currentEvent.descr = currentEvent.id;
					currentEvent.type  = currentSection;
				}

				// An action left without a description is removed, e.g. one inside an item with no
				// DESCRIPTION child.
				if( currentEvent.descr == null ) {
					data.removeAction( currentEvent.id );
				}

				currentEvent = null;

				break;

			case TagCodes.QUESTION:

				currentQuestion = null;

				break;

			case TagCodes.DESCRIPTION:

				// The event is checked first, so its description never lands on the enclosing item
				// or media entry; text inside a skill is dropped.
				if ( this.currentEvent != null ) {

					currentEvent.descr = takeText();
				}
				else if ( this.currentChoice != null ) {
					// skill descriptions are not stored
				}
				else if ( currentItem != null ) {

					currentItem.description = takeText();
					text.setLength(0);
				}
				else if ( currentSection != null ) {

					currentSection.title = takeText();
					text.setLength(0);
				}
				else if ( this.currentQuestion != null ) {
					// ignore
					takeText();
				}

				break;

			case TagCodes.ITEM:

				 this.currentItem.setProxy( currentImage );
				 currentImage = null;

				currentItem = null;
				break;

			case TagCodes.SKILL:

				if ( inSkillCheck ) {
					this.currentChoice.iconProxy = currentImage;
				}
				currentChoice = null;

			break;

			case TagCodes.SKILLCHECK:

				if ( currentItem == null) {
					inSkillCheck = false;
				}

				break;

			case TagCodes.MEDIA: {
				// The pending image, possibly null, becomes the media entry's state before the
				// entry is closed.
				currentSection.setState( currentImage );

				currentImage = null;
				currentSection = null;
				break;
			}

			case TagCodes.NOTES:
				inNote = false;
				break;

			case TagCodes.INVENTORY:
				inInput = false;
				break;

			case TagCodes.SKILLS:
				inEvent = false;
				break;

		}

		// Runs for every end tag, known or not, so text never carries into the next element.
		text.setLength(0);

	 }





    	 /**
    	  * Any error is printed and thrown on as a SAXException, so a partly parsed reply is never
    	  * returned.
    	  */
    	 public final GameSession parse(InputStream source) throws SAXException {

		 		InputSource src = new InputSource( source );


		 	Log.log("start parse");
	try {
    // The parser calls back into this handler, whose state lives in fields, so data is the same
    // object on every call.
    new PullSaxParser().parse( src, this );
    }
    catch ( Throwable t ) {
		t.printStackTrace();
		// Only the exception's text is kept; its stack trace goes to standard error.
		throw new SAXException( t.toString() );
	}
		Log.log("parse success");

	 return data;

    	 }
}
