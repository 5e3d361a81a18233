-- Tables that org.jaldeno.db.exome reads and writes.
CREATE TABLE IF NOT EXISTS experiment (
    expt_id   INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    expt_name VARCHAR(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS patient (
    expt_id INT NOT NULL,
    pt      VARCHAR(255) NOT NULL
);
