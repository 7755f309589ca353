-- Makes the bundled database "music" that database.copydatabase copies on first use:
--   sqlite3 music < music.sql
-- ReadLike reads music_likes by position (1 = post_id) and fav_vocalist's likes at 4.
CREATE TABLE music_likes (id INTEGER PRIMARY KEY, post_id INTEGER);
CREATE TABLE fav_music (id INTEGER PRIMARY KEY, post_id INTEGER, name TEXT, cover TEXT, vocalist TEXT,
    vocalist_id INTEGER, link_64 TEXT, link_128 TEXT, link_320 TEXT, date TEXT);
CREATE TABLE fav_vocalist (id INTEGER PRIMARY KEY, post_id INTEGER, name TEXT, cover TEXT, likes INTEGER);
CREATE TABLE notif (id INTEGER PRIMARY KEY, post_id INTEGER, read INTEGER DEFAULT 0, subject TEXT,
    description TEXT, img TEXT, link TEXT);
