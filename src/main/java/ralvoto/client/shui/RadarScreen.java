/*
 * Draws a radar map centred on the session position and marks places, items, tasks and characters
 * on it. The user can step through the markers currently shown, and the selected marker's name,
 * distance and icon appear below the map. drawContent paints map tiles, takes the scale from the
 * returned tile and calls drawMarker for each marker. drawMarker draws in-area markers as icons,
 * points at out-of-area non-waymarkers with a triangle on the radar edge, and collects both into
 * visibleItems. That list feeds the SelectionModel that UP and DOWN move through, and the selected
 * marker is redrawn highlighted. GPS updates trigger a repaint only while the screen is shown.
 */
package ralvoto.client.shui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.m3g.Graphics3D;

import unnamed.MapMarker;
import unnamed.GeoUtil;
import unnamed.NamedNode;
import unnamed.Question;
import unnamed.SpriteItem;
import unnamed.GameCharacter;
import unnamed.SelectionModel;
import unnamed.MapTiles;
import unnamed.GameItem;
import unnamed.MarkerComparator;
import unnamed.Action;
import unnamed.Filter;
import unnamed.GameSession;
import unnamed.GpsLocationProvider;
import unnamed.IntFilter;
import unnamed.Localizer;
import unnamed.MapTile;
import unnamed.TextUtil;

/**
 * Radar screen with a map-like view of places of interest.
 */
public final class RadarScreen extends BaseScreen implements Filter, IntFilter, LocationListener {

    /**
     * Looked up once when the class loads; drawMarker checks a GameItem's type against these in
     * the order quest, character, gold, photo task.
     */
    private static NamedNode characterType = GameSession.getType("CHARACTER");
    private static NamedNode goldType = GameSession.getType("GOLD");
    private static NamedNode questType = GameSession.getType("QUESTENTRY");
    private static NamedNode photoTaskType = GameSession.getType("PHOTOTASK");

    /**
     * Current zoom factor.
     */
    private double scaleX = 20000;

    /**
     * Zoom factor.
     */
    private double scaleY = 20000;

    /**
     * Half the pixel height of the marker icons.
     */
    private int markerRadius;

    /**
     * Left screen position of the radar by default
     */
    private int left = 3;

    /**
     * Top screen position of the radar by default
     */
    private int top = 57;

    /**
     * Default screen width of the radar
     */
    private int width = 234;

    /**
     * Default screen height of the radar
     */
    private int height = 178;

    /**
     * Clipping rectangle for the direction indicators of off-radar markers
     */
    private float clipBounds[] = {left, top, left + width, top + height};

    /**
     * Poly line: center point
     */
    private float centerPoint[] = new float[2];

    /**
     * Poly line: target (item) point
     */
    private float targetPoint[] = new float[2];

    /**
     * X coordinate of the center on the screen
     */
    private int centerX = left + (width / 2);

    /**
     * Y coordinate of the center on the screen 
     */
    private int centerY = top + (height / 2);
    
    /**
     * Items that are currently visible on screen.
     */
    private Vector visibleItems = new Vector();
    
    /**
     * Current selection.
     */
    private SelectionModel itemSelector;
    /**
     * Provides the phase used to choose the header image and the screen to repaint on location
     * updates.
     */
    private HuntController game;
    /**
     * Refreshed from the session on every drawContent so drawMarker can skip the player's own
     * marker.
     */
    private GameCharacter player;
    /**
     * True between show and hide; locationUpdated repaints only while it is set.
     */
    private boolean active = false;

    /**
     * Constructs the radar screen.
     *
     * @param game  The game controller.
     */
    public RadarScreen(HuntController game) {
        // The selection is ordered by MarkerComparator, and wrapping is enabled on it.
        this.itemSelector = new SelectionModel(new MarkerComparator());
        this.game = game;
        // Used to shift each icon's top-left corner so the icon is centred on the projected
        // position.
        this.markerRadius = playerEnIconImage.getHeight() / 2;
        itemSelector.setWrap(true);
        // Registers for GPS callbacks for the lifetime of the screen; the active flag decides
        // whether they repaint.
        GpsLocationProvider.getInstance().addListener(this);
    }

    /**
     * Accepts only actions that have a type.
     */
    public final boolean accept(Action action) {
        if (action.type == null) {
            return false;
        }

        return true;
    }

    /**
     * Cycles through the items on the screen.
     */
    public final boolean accept(int key) {
        // FIRE is consumed without changing the selection, so the key is not passed on.
        if (key == Canvas.UP) {
            itemSelector.previous();
        } else if (key == Canvas.DOWN) {
            itemSelector.next();
        } else if (key != Canvas.FIRE) {
            return false;
        }

        return true;
    }

    /**
     * Draws a map marker with the appropriate icon. Markers outside the
     * radar area, except waymarkers, are indicated by an arrow at its border.
     */
    private void drawMarker(
        Graphics gfx, MapMarker marker, double longCenter,
        double latCenter, boolean paintSelected, boolean paintName)
    {
        // Skips null markers, markers without a valid position, the player object itself, and any
        // other character object carrying the player's id.
        if (marker != player && marker != null && marker.position.isValid()) {
            if (marker instanceof GameCharacter) {
                if (player != null && ((GameCharacter)marker).getId().equals(player.getId())) {
                    return;
                }
            }
            // Projects degrees to pixels around the radar centre (120, 146); latitude is
            // subtracted the other way because screen y grows downward. At scale 20000, a marker
            // 0.001 degrees east lies 20 px right of the centre, and its corner sits a further
            // markerRadius to the left.
            int i = (int)((marker.position.getLon() - longCenter) * scaleX) - markerRadius + centerX;
            int j = (int)((latCenter - marker.position.getLat()) * scaleY) - markerRadius + centerY;
            // Range for the icon's top-left corner: it may start up to one icon size before the
            // left or top edge, and must start at least one icon size before the right or bottom
            // edge.
            int iconMinX = left - (markerRadius << 1);
            int iconMaxX = left + width - (markerRadius << 1);
            
            int iconMinY = top - (markerRadius << 1);
            int iconMaxY = top + height - (markerRadius << 1);
            
            boolean isWaymarker = false;

            if (marker instanceof SpriteItem &&
            		"WAYMARKER".equals(((SpriteItem) marker).mode)) {
            	isWaymarker = true;
			}
            
            // Markers are only collected in the normal pass; the highlighted repaint passes
            // paintSelected true, so the selected marker is not added twice.
            if (i >= iconMinX && i < iconMaxX && j >= iconMinY && j < iconMaxY) {
            	if (!paintSelected) {
            		visibleItems.addElement(marker);
            	}
            	
				// The first matching type wins; a GameItem that matches none of the four types
				// draws nothing but still stays in visibleItems. The anchor 20 is TOP | LEFT.
				if (marker instanceof GameItem) {
					final GameItem gameItem = (GameItem)marker;

					if (gameItem.type.containsLabelOf(questType)) {
						gfx.drawImage(
							(paintSelected) ? startEnIconImage
											: startDisIconImage, i, j, 20
						);
						return;
					}
					if (gameItem.type.containsLabelOf(characterType)) {
						gfx.drawImage(
							(paintSelected) ? playerEnIconImage
											: playerDisIconImage, i, j, 20
						);
						return;
					}
					if (gameItem.type.containsLabelOf(goldType)) {
						gfx.drawImage(
							(paintSelected) ? goldEnIconImage
											: goldDisIconImage, i, j, 20
						);
						return;
					}
					if (gameItem.type.containsLabelOf(photoTaskType)) {
						gfx.drawImage(
							(paintSelected) ? photoEnIconImage
											: photoDisIconImage, i, j, 20
						);
						return;
					}
				} else {
					// Any marker that is not a GameItem is cast to SpriteItem here. RIDDLE_LOC
					// gets a marker background offset by 8 px under the challenge icon; every
					// other mode gets the waymark icon.
					if ("RIDDLE_LOC".equals(
								   ((SpriteItem) marker).mode))
					{
						gfx.drawImage(markerIconImage, i - 8, j - 8, Graphics.TOP | Graphics.LEFT);

						gfx.drawImage(
							(paintSelected) ? challEnIconImage
											: challDisIconImage, i, j, 20
						);
						return;
					} else {
						gfx.drawImage(
							(paintSelected) ? waymarkEnIconImage
								    		: waymarkDisIconImage, i, j, 20
                        );
						return;
					}
				}
				return;
            } 
            else if(false == isWaymarker)
            {
            	if (!paintSelected) {
            		visibleItems.addElement(marker);
            	}
            	
            	gfx.setColor(accentColor);

	    		// Both endpoints are copied into the reused arrays, because the clipping loop
	    		// overwrites them in place.
	    		this.centerPoint[0] = (float)centerX;
	    		this.centerPoint[1] = (float)centerY;
	    		
	    		this.targetPoint[0] = (float)i;
	    		this.targetPoint[1] = (float)j;
	    		
	    		// Cohen-Sutherland clipping of the line from the center to the marker
	    		int outCode1 = GeoUtil.computeOutCode(centerPoint, clipBounds);
	    		int outCode2 = GeoUtil.computeOutCode(targetPoint, clipBounds);
	    		int outCode;

	    		float x = 0.0f;
	    		float y = 0.0f;

	    		while ((outCode1 | outCode2) != 0 &&
	    				(outCode1 & outCode2) == 0) {
	    			// Bit 8 snaps the point to the top edge, 4 to the bottom, 2 to the left and 1
	    			// to the right. The two if-chains can both fire in one pass, in which case the
	    			// left or right result overwrites the top or bottom one.
	    			outCode = (outCode1 != 0) ? outCode1 : outCode2;

	    			if ((outCode & 8) > 0) {
	    				x = GeoUtil.mapFromRange(targetPoint[0], targetPoint[1],
	    								  centerPoint[0], centerPoint[1], clipBounds[1]);
	    				y = clipBounds[1];
	    			} else if ((outCode & 4) > 0) {
	    				x = GeoUtil.mapFromRange(targetPoint[0], targetPoint[1],
	    								  centerPoint[0], centerPoint[1], clipBounds[3]);
	    				y = clipBounds[3];
	    			}

	    			if ((outCode & 2) > 0) {
	    				x = clipBounds[0];
	    				y = GeoUtil.mapToRange(targetPoint[0], targetPoint[1],
	    								centerPoint[0], centerPoint[1], clipBounds[0]);
	    			} else if ((outCode & 1) > 0) {
	    				x = clipBounds[2];
	    				y = GeoUtil.mapToRange(targetPoint[0], targetPoint[1],
	    								centerPoint[0], centerPoint[1], clipBounds[2]);
	    			}

	    			// Replaces the endpoint that was outside with its intersection and recomputes
	    			// its code; the loop ends once both codes are zero, or when they share an
	    			// outside bit.
	    			if (outCode == outCode1) {
	    				centerPoint[0] = x;
	    				centerPoint[1] = y;
	    				outCode1 = GeoUtil.computeOutCode(centerPoint, clipBounds);
	    			} else {
	    				targetPoint[0] = x;
	    				targetPoint[1] = y;
	    				outCode2 = GeoUtil.computeOutCode(targetPoint, clipBounds);
	    			}
	    		}
            // Adds 0.5 before truncating, which rounds the clipped point to the nearest pixel for
            // non-negative coordinates.
            int PosX =(int)(targetPoint[0]+0.5f);       
            int PosY =(int)(targetPoint[1]+0.5f);       
	        // The selected arrow is drawn in the accent colour and larger, with a 10 by 7
	        // half-size against 8 by 5.
	        gfx.setColor(paintSelected ? accentColor : 0x00000000);        
        	int sizeX = (paintSelected ? 10 : 8);
        	int sizeY = (paintSelected ? 7 : 5);        	
	        // The edge the rounded point lies on decides the arrow's direction: the tip sits on
	        // the border and the base lies sizeX pixels inward. A point that matches no edge
	        // exactly gets no arrow.
	        if(PosX == (int)clipBounds[0])
	        {
	        	// Ziel ist ausserhalb vom Bereich
	        	// Linker Rand
	            gfx.fillTriangle(PosX, PosY, PosX+sizeX, PosY-sizeY, PosX+sizeX, PosY+sizeY);
	        }
	        else        	
	        if(PosX == (int)clipBounds[2])
	        {
	        	// Ziel ist ausserhalb vom Bereich
	        	// Rechter Rand
	            gfx.fillTriangle(PosX, PosY, PosX-sizeX, PosY-sizeY, PosX-sizeX, PosY+sizeY);
	        }
	        else
	        if(PosY == (int)clipBounds[1])
	        {
	        	// Ziel ist ausserhalb vom Bereich
	        	// Oberer Rand
	            gfx.fillTriangle(PosX, PosY, PosX-sizeY, PosY+sizeX, PosX+sizeY, PosY+sizeX);
	        }
	        else
	        if(PosY == (int)clipBounds[3])
	        {
	        	// Ziel ist ausserhalb vom Bereich
	        	// Unterer Rand
	            gfx.fillTriangle(PosX, PosY, PosX-sizeY, PosY-sizeX, PosX+sizeY, PosY-sizeX);
	        }
            }
        }
    }

    /**
     * Paints the header, the map and the markers, then the info panel for the current selection,
     * with the player icon drawn on top last.
     */
    public final void drawContent(Graphics gfx) {
        // draw info panel
        drawHeader(gfx, game.isFirstPhase() ? basicRadarImage : questRadarImage);

        gfx.drawImage(tileSepImage, 0, 236, Graphics.TOP | Graphics.LEFT);

        drawStatusBar(gfx);

        // draw map
        GameSession session = GameSession.getInstance();
        this.player = session.getPlayer();
        double longCenter = session.getPosition().getLon();
        double latCenter = session.getPosition().getLat();
        // Tiles are drawn around the session position within the radar rectangle; if no tile is
        // returned, the previous scale is kept.
        MapTile mapTile = MapTiles.getInstance().drawTiles(gfx,
                latCenter, longCenter, left, top, width, height);

        if (mapTile != null) {
            scaleX = mapTile.lonScale;
            scaleY = mapTile.latScale;
        }

        // draw icons
        visibleItems.removeAllElements();

        Enumeration e;
        Question entry;
        SpriteItem question;

        for (e = session.getPlaces().elements(); e.hasMoreElements();) {
            entry = (Question) e.nextElement();
            question = entry.getSection();
            // Only sections with a position are drawn; their distance is updated first so the info
            // panel shows a current value.
            if (question != null && question.position != null) {
                question.distance = GeoUtil.distanceMeters(question.position,
                            GameSession.getInstance().getPosition());

                drawMarker(gfx, question, longCenter, latCenter, false, true);
            }
            // unnamed sections get the default checkpoint name
            if (question != null && question.name == null) {
            	question.name = Localizer.getText("challenge.checkpoint");
            }
        }

        // Items, then tasks, then characters are drawn, so later groups paint over earlier ones
        // where they overlap.
        for (e = session.getItemEnumeration(); e.hasMoreElements();) {
            drawMarker(gfx, (MapMarker) e.nextElement(), longCenter, latCenter, false, true);
        }

        e = session.getTasks().elements();
        while (e.hasMoreElements()) {
            drawMarker(gfx, (MapMarker) e.nextElement(), longCenter, latCenter, false, true);
        }

        for (e = session.getCharacterEnumeration(); e.hasMoreElements();) {
            drawMarker(gfx, (MapMarker) e.nextElement(), longCenter, latCenter, false, true);
        }

        // The selection is replaced with this frame's visible markers before the current one is
        // read.
        itemSelector.setItems(visibleItems, false);

        MapMarker current = (MapMarker) itemSelector.current();

        // The current marker is drawn again with its enabled icon or larger arrow, on top of the
        // others.
        if (current != null) {
        	drawMarker(gfx, current, longCenter, latCenter, true, true);
        }

        // The clip is restored after all markers and before the info panel, which lies below the
        // radar.
        MapTiles.getInstance().restoreClip(gfx);

        boolean isCurrentWaymarker = false;
        
        if(current instanceof SpriteItem &&
        		"WAYMARKER".equals(((SpriteItem) current).mode)) {
        	isCurrentWaymarker = true;
        }

        if (current != null) {
            gfx.setColor(0x00ffffff);
            gfx.setFont(timeFont);

            int y = 241 + yOffset;
            String name = null;

            // A waymarker whose name is null or blank is shown under the localized default name.
            if ( (isCurrentWaymarker &&
                 (current.getName() == null || current.getName().trim().equals("")) ) ) {
            	name =  Localizer.getText("waymark.defaultName");
            } else {
            	name =  current.getName();
            }
        	// The name is cut to fit 145 px from x 78, beside the icon drawn by draw3D.
        	gfx.drawString(TextUtil.truncateWithSuffix(name, timeFont, 145, ""),
        			78, y, Graphics.TOP | Graphics.LEFT);

            gfx.setFont(smallFont);
            y += timeFont.getHeight();
            gfx.drawString(TextUtil.formatDistance(current.distance), 78, y, Graphics.TOP | Graphics.LEFT);
        } else {
            // With nothing selected, the text tells a valid fix with nothing nearby apart from
            // having no position at all.
            if (session.getPosition().isValid()) {
	            gfx.setColor(0x00ffffff);

	            gfx.setFont(titleFont);
	            int y = 241 + yOffset;
	            drawTextCenteredInClip(gfx, Localizer.getText("radar.nothing_in_range"), y, 55);
            } else {
	            gfx.setColor(0x00ffffff);

	            gfx.setFont(titleFont);
	            int y = 241 + yOffset;
	            drawTextCenteredInClip(gfx, Localizer.getText("radar.no_position"), y, 55);
            }
        }

        gfx.drawImage(mapPlayerIconImage, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
    }

    /**
     * Uses the selection left by the last drawContent and fits its icon into a 67 by 50 box at (6,
     * 241), to the left of the name text.
     */
    public final void draw3D(Graphics3D gfx) {
        MapMarker current = (MapMarker) itemSelector.current();

        if (current != null) {
            effects.drawImageFit(current.getIcon(), 6, 241, 67, 50);
        }
    }

    /**
     * Location updates arrive whether or not the screen is shown, so the active flag keeps them
     * from repainting another screen.
     */
    public final void locationUpdated(LocationProvider provider, Location location) {
        if (active) {
            ((Canvas)game.gameScreen).repaint();
        }
    }

    public final void providerStateChanged(LocationProvider provider, int newState) {
    }

    public final void hide() {
        super.hide();
        active = false;
    }

    public final void show() {
        super.show();
        active = true;
    }
}
