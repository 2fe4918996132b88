-- The program's database on PostgreSQL: the tables and columns the start uses (operator login,
-- shift open, continue and close, the cashier's buttons), named as the program's SQL names them.
-- Names are unquoted, so PostgreSQL keeps them in lower case; the program matches column names
-- ignoring case.
-- Load into an empty database: psql -v ON_ERROR_STOP=1 -d DATABASE -f schema.sql

-- SQL Server's getdate(), which the program's SQL calls: the date and time of the statement.
CREATE FUNCTION getdate() RETURNS timestamp
    LANGUAGE sql STABLE AS 'SELECT statement_timestamp()::timestamp';

-- Currencies; the shifts record their opening and closing cash in the default one.
CREATE TABLE Currency (
    CurrencyId serial PRIMARY KEY,
    Code varchar(3) NOT NULL,
    Name varchar(50) NOT NULL,
    IsDefault smallint NOT NULL DEFAULT 0
);

-- Operator profiles; Type is the role of the operators holding the profile:
-- 0 cashier, 1 manager, 2 service, 3 supervisor.
CREATE TABLE OperatorProfile (
    ProfileId serial PRIMARY KEY,
    Type integer NOT NULL,
    Name varchar(50) NOT NULL,
    LastUpdate timestamp NOT NULL DEFAULT getdate()
);

-- Operators. Login by Name (letter case ignored) or by Number, with the Password as typed
-- (plain text); operators without a password or not active cannot log in. Code is the card code
-- for a login by card. Privileges are the account kinds as bits: 1 operator, 2 cashier,
-- 4 and 8 additional operators. Language PL or EN switches the program's language; empty keeps it.
CREATE TABLE Operator (
    OperatorId serial PRIMARY KEY,
    Number integer NOT NULL UNIQUE,
    Name varchar(50) NOT NULL,
    Password varchar(50),
    Code varchar(50),
    Pin varchar(10),
    Language varchar(2),
    Privileges integer NOT NULL DEFAULT 0,
    ProfileId integer NOT NULL REFERENCES OperatorProfile,
    IsActive smallint NOT NULL DEFAULT 1,
    LastUpdate timestamp NOT NULL DEFAULT getdate()
);

-- Shifts of the operators. ShiftStatus: 0 open, 1 closed.
CREATE TABLE OperatorShift (
    ShiftId serial PRIMARY KEY,
    OperatorId integer NOT NULL REFERENCES Operator,
    ShiftStatus integer NOT NULL,
    ShiftStartDate timestamp NOT NULL,
    ShiftEndDate timestamp,
    CurrencyId integer REFERENCES Currency,
    OpeningCash numeric(15, 2),
    ClosingCash numeric(15, 2),
    LastUpdate timestamp NOT NULL
);

-- Sale-panel buttons of each cashier (by the cashier's name): Kind 0 barcode buttons, 1 default
-- buttons, in Position order.
CREATE TABLE CashierButton (
    CashierName varchar(50) NOT NULL,
    Kind integer NOT NULL,
    Position integer NOT NULL,
    Caption varchar(50) NOT NULL,
    Code varchar(50) NOT NULL,
    PRIMARY KEY (CashierName, Kind, Position)
);

INSERT INTO Currency (Code, Name, IsDefault) VALUES ('PLN', 'Złoty', 1);

-- The first operator: manager number 1, "Kierownik", password 1.
INSERT INTO OperatorProfile (Type, Name) VALUES (1, 'Kierownik');
INSERT INTO Operator (Number, Name, Password, Privileges, ProfileId)
    SELECT 1, 'Kierownik', '1', 1, ProfileId FROM OperatorProfile WHERE Name = 'Kierownik';
