-- A small festival for the runner (mvn test -Dtest=AppRunner -Dseed=src/test/resources/seed.sql).
INSERT INTO AppConfiguration (config_key, value) VALUES ('facebook_url', 'https://facebook.example.org/festival');
INSERT INTO AppConfiguration (config_key, value) VALUES ('ticketing_provider_info', '{"url": "https://tickets.example.org"}');

INSERT INTO Translations (id, text) VALUES (100, 'OK');
INSERT INTO Translations (id, text) VALUES (100400, 'Discover,Shows,Artists,Maps,Tickets,Network,Infos');
INSERT INTO Translations (id, text) VALUES (100401, 'https://sponsor.example.org');
INSERT INTO Translations (id, text) VALUES (100402, 'Our sponsor');

INSERT INTO Tags (_id, type, title, color) VALUES (1, 2, 'Rock', '#D32F2F');
INSERT INTO Tags (_id, type, title, color) VALUES (2, 2, 'Jazz', '#1565C0');

INSERT INTO Venues (_id, title, subtitle, gps_latitude, gps_longitude, can_associate_shows, photo_suffix) VALUES (1, 'Main Stage', 'North field', 48.8566, 2.3522, 1, 'a');
INSERT INTO Venues (_id, title, subtitle, gps_latitude, gps_longitude, can_associate_shows) VALUES (2, 'Club Tent', 'South field', 48.8550, 2.3540, 1);
-- The photos (a 1x1 orange PNG) by object type, object id and photo suffix.
INSERT INTO Photos (object_type, object_id, photo_suffix, image) VALUES (4, 1, 'a', X'89504E470D0A1A0A0000000D4948445200000001000000010802000000907753DE0000000C4944415478DA637816C8000003580138F084CFFD0000000049454E44AE426082');

INSERT INTO Events (_id, title, subtitle, tags) VALUES (1, 'Opening Parade', 'Through the site', '');

INSERT INTO Artists (_id, title, subtitle, tags) VALUES (1, 'The Rolling Pebbles', 'Rock', '1');
INSERT INTO Artists (_id, title, subtitle, tags) VALUES (2, 'Blue Notes Trio', 'Jazz', '2');
INSERT INTO Artists (_id, title, subtitle, tags) VALUES (3, 'Night Owls', 'Rock', '1');

INSERT INTO Shows (_id, object_type, object_id, venue_id, ref_date, date_start, time_start, date_end, time_end) VALUES (1, 0, 1, 1, '2026-07-10', '2026-07-10', '17:00', '2026-07-10', '18:00');
INSERT INTO Shows (_id, object_type, object_id, venue_id, ref_date, date_start, time_start, date_end, time_end) VALUES (2, 2, 1, 1, '2026-07-10', '2026-07-10', '21:00', '2026-07-10', '22:30');
INSERT INTO Shows (_id, object_type, object_id, venue_id, ref_date, date_start, time_start, date_end, time_end) VALUES (3, 2, 2, 2, '2026-07-10', '2026-07-10', '20:00', NULL, NULL);
INSERT INTO Shows (_id, object_type, object_id, venue_id, ref_date, date_start, time_start, date_end, time_end) VALUES (4, 2, 3, 2, '2026-07-11', '2026-07-11', '23:30', '2026-07-12', '01:00');

INSERT INTO Maps (_id, position, title, latitude, longitude, radius, min_zoom, max_zoom, geolocated, image_overlay, friends_finder) VALUES (1, 0, 'Festival site', 48.8558, 2.3531, 500, 14, 19, 1, 0, 0);
INSERT INTO MapVenues (map_id, venue_id, latitude, longitude) VALUES (1, 1, 48.8566, 2.3522);
INSERT INTO MapVenues (map_id, venue_id, latitude, longitude) VALUES (1, 2, 48.8550, 2.3540);
