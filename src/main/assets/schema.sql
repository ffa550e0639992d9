-- The app's database, created on first start. The content (venues, events, artists, shows,
-- tags, texts, settings) comes from the event's content server; runs seed it with SQL.
-- Object types: 0 event, 2 artist, 4 venue. A tags column holds comma-separated tag ids.

CREATE TABLE AppConfiguration (
	config_key TEXT PRIMARY KEY,
	value TEXT
);

CREATE TABLE Translations (
	id INTEGER PRIMARY KEY,
	text TEXT
);

CREATE TABLE Venues (
	_id INTEGER PRIMARY KEY,
	title TEXT,
	subtitle TEXT,
	description TEXT,
	photo_suffix TEXT,
	photo_suffix2 TEXT,
	photo_credit TEXT,
	photo_credit2 TEXT,
	gps_latitude REAL,
	gps_longitude REAL,
	tags TEXT,
	can_associate_shows INTEGER DEFAULT 0,
	link1 TEXT,
	link2 TEXT,
	link3 TEXT,
	link4 TEXT,
	link5 TEXT,
	link6 TEXT,
	generic1 TEXT,
	generic2 TEXT,
	generic3 TEXT,
	generic4 TEXT,
	generic5 TEXT,
	generic6 TEXT
);

CREATE TABLE Events (
	_id INTEGER PRIMARY KEY,
	title TEXT,
	subtitle TEXT,
	description TEXT,
	photo_suffix TEXT,
	tags TEXT
);

CREATE TABLE Artists (
	_id INTEGER PRIMARY KEY,
	title TEXT,
	subtitle TEXT,
	description TEXT,
	photo_suffix TEXT,
	tags TEXT
);

-- A show of an event (object_type 0) or an artist (object_type 2) at a venue. ref_date is the
-- festival day it belongs to; dates are yyyy-MM-dd, times HH:mm.
CREATE TABLE Shows (
	_id INTEGER PRIMARY KEY,
	object_type INTEGER NOT NULL,
	object_id INTEGER NOT NULL,
	venue_id INTEGER,
	ref_date TEXT,
	date_start TEXT,
	time_start TEXT,
	date_end TEXT,
	time_end TEXT
);

CREATE VIEW ShowsExtended AS
	SELECT Shows._id AS _id,
		Shows.object_type AS object_type,
		Shows.object_id AS object_id,
		Shows.venue_id AS venue_id,
		Shows.ref_date AS ref_date,
		Shows.date_start AS date_start,
		Shows.time_start AS time_start,
		Shows.date_end AS date_end,
		Shows.time_end AS time_end,
		COALESCE(Events.title, Artists.title) AS object_title,
		COALESCE(Events.subtitle, Artists.subtitle) AS object_subtitle,
		COALESCE(Events.photo_suffix, Artists.photo_suffix) AS object_photo_suffix,
		COALESCE(Events.tags, Artists.tags) AS tags
	FROM Shows
	LEFT OUTER JOIN Events ON Shows.object_type = 0 AND Events._id = Shows.object_id
	LEFT OUTER JOIN Artists ON Shows.object_type = 2 AND Artists._id = Shows.object_id;

-- Tags of events (type 0), shows (1), artists (2) and venues (4).
CREATE TABLE Tags (
	_id INTEGER PRIMARY KEY,
	type INTEGER,
	title TEXT,
	color TEXT,
	position INTEGER DEFAULT 0
);

-- The maps (MapManager), in the order of position. latitude/longitude is the centre, radius the
-- distance in metres it covers. geolocated 1: on the Google base map; image_overlay 1: the map has
-- its own tiles (MapTiles); friends_finder 1: the Friends Finder shows on it.
CREATE TABLE Maps (
	_id INTEGER PRIMARY KEY,
	position INTEGER DEFAULT 0,
	title TEXT,
	latitude REAL,
	longitude REAL,
	radius REAL,
	min_zoom REAL,
	max_zoom REAL,
	geolocated INTEGER DEFAULT 1,
	image_overlay INTEGER DEFAULT 0,
	friends_finder INTEGER DEFAULT 0
);

-- The venues of each map, at their position on that map.
CREATE TABLE MapVenues (
	map_id INTEGER NOT NULL,
	venue_id INTEGER NOT NULL,
	latitude REAL,
	longitude REAL,
	PRIMARY KEY (map_id, venue_id)
);

-- The maps' tile images (PNG or JPEG) by map, zoom and tile x, y; map_id 0, zoom 0, x 0, y 0
-- is the background tile drawn under the image maps.
CREATE TABLE MapTiles (
	map_id INTEGER NOT NULL,
	zoom INTEGER NOT NULL,
	x INTEGER NOT NULL,
	y INTEGER NOT NULL,
	image BLOB,
	PRIMARY KEY (map_id, zoom, x, y)
);

-- The photos of the venues, events and artists (PNG or JPEG) by object type, object id and
-- photo suffix (their photo_suffix and photo_suffix2 columns).
CREATE TABLE Photos (
	object_type INTEGER NOT NULL,
	object_id INTEGER NOT NULL,
	photo_suffix TEXT NOT NULL,
	image BLOB,
	PRIMARY KEY (object_type, object_id, photo_suffix)
);

-- Friends Finder: the places where positions are shared (a circle of radius metres around
-- latitude, longitude). AppConfiguration keys: friendfinder_enabled (true/false),
-- friendfinder_date_start and friendfinder_date_end (yyyy-MM-dd), friendsfinder_server_url.
CREATE TABLE FriendsFinderRegions (
	_id INTEGER PRIMARY KEY,
	latitude REAL NOT NULL,
	longitude REAL NOT NULL,
	radius REAL NOT NULL,
	enabled INTEGER DEFAULT 1
);
