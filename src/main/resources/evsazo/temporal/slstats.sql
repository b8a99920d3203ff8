-- The plainest schema of the MySQL database "slstats" that the developer entry points
-- evsazo.temporal.cooccurrences.PrepareData and evsazo.temporal.rules.preproc.PrepareDataRules
-- read: only the tables and columns their queries use.
CREATE DATABASE IF NOT EXISTS slstats;
USE slstats;

-- visitors (avatars) with their pay info, and their country
CREATE TABLE avs (id INT PRIMARY KEY, agentpayinfo VARCHAR(64));
CREATE TABLE avgeodata (id INT PRIMARY KEY, country VARCHAR(64));

-- one row per visit of a visitor at a sensor ball
CREATE TABLE ballsensors2 (
    avid INT NOT NULL,
    sensorballid INT NOT NULL,
    created DATETIME NOT NULL,
    sim_arrive DATETIME NOT NULL,
    sim_leave DATETIME NOT NULL
);
