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
    IsDefault smallint NOT NULL DEFAULT 0,
    -- what one unit is worth in the default currency (payments in the currency)
    Rate numeric(10, 4) NOT NULL DEFAULT 1,
    Uuid varchar(36)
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
    FirstName varchar(50),
    FamilyName varchar(50),
    Password varchar(50),
    Code varchar(50),
    Pin varchar(10),
    Language varchar(2),
    Privileges integer NOT NULL DEFAULT 0,
    ProfileId integer NOT NULL REFERENCES OperatorProfile,
    IsActive smallint NOT NULL DEFAULT 1,
    LastUpdate timestamp NOT NULL DEFAULT getdate()
);

-- The operations an operator may run besides those of the operator's role, by the operation's
-- name (OPEN_DRAWER, PERIODIC_FISCAL_REPORT, ...).
CREATE TABLE OperatorPermission (
    OperatorId integer NOT NULL REFERENCES Operator ON DELETE CASCADE,
    Operation varchar(50) NOT NULL,
    PRIMARY KEY (OperatorId, Operation)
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

-- == Catalogue: categories, barcode formats, code definitions, card formats (CategoryRepository, BarcodeFormatRepository, CardFormatService) ==

-- Categories (groups) of goods.
CREATE TABLE ProductGroup (
    GroupId serial PRIMARY KEY,
    Name varchar(50) NOT NULL,
    IsActive smallint NOT NULL DEFAULT 1,
    LastUpdate timestamp NOT NULL DEFAULT getdate()
);

-- Barcode formats. A barcode is in a format when it starts with Prefix and is as long as Mask;

-- Mask has one character per character of the code: P product code, V value, C control digit,
-- any other a fixed position. The value has Precision decimal places and is a QUANTITY (weight)
-- or a PRICE (Interpretation).
CREATE TABLE BarcodeFormat (
    BarcodeFormatId serial PRIMARY KEY,
    Prefix varchar(20) NOT NULL,
    Mask varchar(50) NOT NULL,
    Precision integer NOT NULL DEFAULT 0,
    Interpretation varchar(10) NOT NULL DEFAULT 'QUANTITY'
);

-- Code definitions, found by Type.
CREATE TABLE CodeDefinition (
    CodeDefinitionId serial PRIMARY KEY,
    Type varchar(20) NOT NULL
);

-- Customer card formats. A card code is in a format when it starts with Prefix and is as long as
-- Mask; Mask: N card number, I customer's identifier, C control digit, any other a fixed position.
CREATE TABLE CustomerCardFormat (
    CustomerCardFormatId serial PRIMARY KEY,
    Prefix varchar(20) NOT NULL,
    Mask varchar(50) NOT NULL
);

-- GroupId 1.
INSERT INTO ProductGroup (Name) VALUES ('Podstawowa');

-- Weighed goods: 27, product code 12345, weight 01.234 kg, control digit: 2712345012348.
INSERT INTO BarcodeFormat (Prefix, Mask, Precision, Interpretation) VALUES ('27', 'XXPPPPPVVVVVC', 3, 'QUANTITY');

-- Cards 2000 + 8-digit number + control digit, e.g. 2000000000015.
INSERT INTO CustomerCardFormat (Prefix, Mask) VALUES ('2000', 'XXXXNNNNNNNNC');

-- == Local storage: assortments, measure units, VAT rates, documents, counters, stock, formulas (MiniMarketStorage) ==

-- Measure units of goods.
CREATE TABLE UnitName (
    UnitNameId serial PRIMARY KEY,
    Name varchar(20) NOT NULL,
    IsActive smallint NOT NULL DEFAULT 1,
    LastUpdate timestamp NOT NULL DEFAULT getdate()
);

-- VAT rates, Value in percent; a rate holds from ValidFrom to ValidTo, an empty bound is open.
CREATE TABLE VatRate (
    VatRateId serial PRIMARY KEY,
    Value numeric(5, 2) NOT NULL,
    ValidFrom timestamp,
    ValidTo timestamp,
    -- the rate's fiscal letter and whether it is the tax-free one, which the daily report checks
    Symbol varchar(1),
    IsTaxFree smallint NOT NULL DEFAULT 0,
    IsActive smallint NOT NULL DEFAULT 1,
    LastUpdate timestamp NOT NULL DEFAULT getdate()
);

-- Assortments: the ranges of goods the shop keeps.
CREATE TABLE Assortment (
    AssortmentId serial PRIMARY KEY,
    Name varchar(50) NOT NULL
);

-- Documents of the local storage (deliveries, invoices, stocktakings, contracts, recipes...) by
-- type. IsAccepted: its lines have moved the stock. StartDate, EndDate: the period a change of
-- its state set, the validity of a contract; ContractId: the contract a document comes under.
CREATE TABLE StockDocument (
    DocId serial PRIMARY KEY,
    DocumentType integer NOT NULL,
    DocNumber varchar(50),
    CustomerId integer,
    OperatorId integer,
    ShiftId integer,
    WarehouseId integer,
    IssueDateTime timestamp NOT NULL DEFAULT getdate(),
    Status integer NOT NULL DEFAULT 0,
    IsPending integer NOT NULL DEFAULT 0,
    StartDate timestamp,
    EndDate timestamp,
    IsSummary smallint NOT NULL DEFAULT 0,
    ContractId integer,
    -- when the document was last saved: an editor refuses to save over a newer change
    LastUpdate timestamp NOT NULL DEFAULT getdate(),
    IsAccepted smallint NOT NULL DEFAULT 0,
    -- the header fields the document editor saves and reads back
    DeliveryDateTime timestamp,
    OperationDate timestamp,
    OperatorName varchar(100),
    CustomerDocumentNumber varchar(50),
    Description varchar(1000),
    ExtType integer,
    PriceLevel integer,
    ExternalId varchar(50)
);

-- Lines of the documents: accepting the document moves the stock of the product by Income -
-- Outflow; Quantity is the quantity counted on a stocktaking.
CREATE TABLE StockDocumentItem (
    DocItemId serial PRIMARY KEY,
    DocId integer NOT NULL REFERENCES StockDocument ON DELETE CASCADE,
    ProductId integer NOT NULL,
    Quantity numeric(15, 3),
    Income numeric(15, 3) NOT NULL DEFAULT 0,
    Outflow numeric(15, 3) NOT NULL DEFAULT 0,
    -- the line fields the document editor saves and reads back: quantities, prices, VAT, totals
    Ordinal integer,
    CorrectedDeliveryQuantity numeric(15, 4),
    OriginalDeliveryQuantity numeric(15, 4),
    StockQuantity numeric(15, 4),
    QuantityInBullPack numeric(15, 4),
    VatRateValue numeric(15, 4),
    VatRateTaxFree integer,
    CalcType integer,
    IsPriceRetailPurchase integer,
    RetailPriceBrutto numeric(15, 4),
    RetailPriceNetto numeric(15, 4),
    OldRetailPriceBrutto numeric(15, 4),
    OldRetailPriceNetto numeric(15, 4),
    PurchasePriceBrutto numeric(15, 4),
    PurchasePriceNetto numeric(15, 4),
    OriginalTotalRetailBrutto numeric(15, 4),
    OriginalTotalRetailNetto numeric(15, 4),
    OriginalTotalPurchaseBrutto numeric(15, 4),
    OriginalTotalPurchaseNetto numeric(15, 4),
    CorrectedTotalRetailBrutto numeric(15, 4),
    CorrectedTotalRetailNetto numeric(15, 4),
    CorrectedTotalPurchaseBrutto numeric(15, 4),
    CorrectedTotalPurchaseNetto numeric(15, 4),
    PercentDiscount numeric(15, 4),
    DiscountType integer,
    IsActive integer,
    IsSourcePurchaseValueBrutto boolean,
    IsSourceRetailValueBrutto boolean,
    IsSourceRetailVatFromValue boolean,
    Barcode varchar(50),
    ExpireDate timestamp,
    Description varchar(1000),
    Comment1 varchar(1000),
    Comment2 varchar(1000)
);

-- The typed descriptions of the documents (the editor's Descriptions: Type and Description).
CREATE TABLE StockDocumentDescription (
    DocId integer NOT NULL REFERENCES StockDocument ON DELETE CASCADE,
    Ordinal integer NOT NULL,
    Type integer NOT NULL,
    Description varchar(4000),
    PRIMARY KEY (DocId, Ordinal)
);

-- Document counters: the symbol a counter puts in the numbers, and the last number it gave in
-- each year.
CREATE TABLE DocumentCounter (
    CounterId integer PRIMARY KEY,
    Name varchar(20) NOT NULL
);

CREATE TABLE DocumentCounterValue (
    CounterId integer NOT NULL,
    CounterYear integer NOT NULL,
    Value integer NOT NULL,
    PRIMARY KEY (CounterId, CounterYear)
);

-- The number templates of the warehouse document types (the counter's id is the type;

-- NumberFormatter puts the number for \N and the year for \R): receipts of goods PZ 1001 and PW
-- 1002, internal delivery DW 1004, issues WZ 33 and WZP 1008 (the issue to a receipt; a franchise
-- issue 1024 is saved as 1008), recipe issue RW 1015, price-change transfer PTP 1013 (Przesunięcie
-- Towarów Przecenionych) and stocktaking REM 1003. A type without a template is numbered by the
-- number alone.
INSERT INTO DocumentCounter (CounterId, Name) VALUES (1001, 'PZ/\N/\R'), (1002, 'PW/\N/\R'),
    (1004, 'DW/\N/\R'), (33, 'WZ/\N/\R'), (1008, 'WZP/\N/\R'), (1015, 'RW/\N/\R'),
    (1013, 'PTP/\N/\R'), (1003, 'REM/\N/\R');

-- The document numbers given without a counter.
CREATE SEQUENCE DocumentNumber;

-- Names of the limits.
CREATE TABLE LimitName (
    LimitId integer PRIMARY KEY,
    Name varchar(50) NOT NULL
);

-- Formulas: a product made of other goods in set quantities.
CREATE TABLE Formula (
    FormulaId serial PRIMARY KEY,
    ProductId integer NOT NULL
);

CREATE TABLE FormulaItem (
    FormulaItemId serial PRIMARY KEY,
    FormulaId integer NOT NULL REFERENCES Formula ON DELETE CASCADE,
    ProductId integer NOT NULL,
    Quantity numeric(15, 3) NOT NULL
);

-- The stock of each product; a product with no row has none.
CREATE TABLE Stock (
    ProductId integer PRIMARY KEY,
    -- the quantity the documents being edited hold back (a recipe issue's lines)
    Reserved numeric(15, 3) NOT NULL DEFAULT 0,
    Quantity numeric(15, 3) NOT NULL
);

INSERT INTO UnitName (Name) VALUES ('szt.');
INSERT INTO Assortment (Name) VALUES ('Podstawowy');
INSERT INTO VatRate (Value, Symbol) VALUES (23, 'A');

-- == Products and barcodes (ProductManager) ==

-- Products. Price1..Price4 are the price levels; ArticleId groups the products of one article;

-- Kit describes the set a product is sold as; LabelPrinted: its price label is printed since it
-- was last saved; FleetCode is kept only when the fleet module saves it.
CREATE TABLE Product (
    ProductId serial PRIMARY KEY,
    IsActive smallint NOT NULL DEFAULT 1,
    Name varchar(100) NOT NULL,
    AbbrevName varchar(40),
    GroupId integer,
    -- the assortment the product is sold under (cashier events)
    AssortmentId integer NOT NULL DEFAULT 1,
    PackageId integer,
    UnitNameId integer NOT NULL,
    ProductType integer NOT NULL DEFAULT 0,
    VatRateId integer NOT NULL,
    Price1 numeric(15, 2) NOT NULL DEFAULT 0,
    Price2 numeric(15, 2) NOT NULL DEFAULT 0,
    Price3 numeric(15, 2) NOT NULL DEFAULT 0,
    Price4 numeric(15, 2) NOT NULL DEFAULT 0,
    KitchenPrinterNumber integer,
    PriceModifyLevel integer NOT NULL DEFAULT 0,
    ExternalId varchar(50),
    Pkwiu varchar(20),
    IsExisable smallint NOT NULL DEFAULT 0,
    hideonpos smallint NOT NULL DEFAULT 0,
    ArticleId integer,
    Kit varchar(4000),
    LabelPrinted smallint NOT NULL DEFAULT 0,
    -- an invoice over the split-payment limit with this product is paid by split payment
    IsSplitPayment smallint NOT NULL DEFAULT 0,
    FleetCode varchar(50),
    -- the net purchase price, which a price-change transfer (document type 1013) rewrites
    PurchasePrice numeric(15, 4) NOT NULL DEFAULT 0,
    LastUpdate timestamp NOT NULL DEFAULT getdate()
);

-- Barcodes of the products; one of a product's codes is its default one.
CREATE TABLE Barcode (
    Code varchar(50) NOT NULL,
    ProductId integer NOT NULL REFERENCES Product ON DELETE CASCADE,
    IsDefault smallint NOT NULL DEFAULT 0,
    PRIMARY KEY (Code, ProductId)
);

-- The value (CatVal) a product has in each category (Cat).
CREATE TABLE ProductCategory (
    ProductId integer NOT NULL REFERENCES Product ON DELETE CASCADE,
    Cat integer NOT NULL,
    CatVal integer NOT NULL,
    PRIMARY KEY (ProductId, Cat)
);

-- Attributes of the products, by name.
CREATE TABLE ProductAttribute (
    ProductId integer NOT NULL REFERENCES Product ON DELETE CASCADE,
    Name varchar(50) NOT NULL,
    Value varchar(4000),
    PRIMARY KEY (ProductId, Name)
);

-- Descriptions of the products by type; a long one spans rows in Ordinal order.
CREATE TABLE ProductDescription (
    ProductId integer NOT NULL REFERENCES Product ON DELETE CASCADE,
    DescType integer NOT NULL,
    Ordinal integer NOT NULL,
    Description varchar(4000),
    PRIMARY KEY (ProductId, DescType, Ordinal)
);

-- The pieces of products sold by serial number, with the quantity in stock of each.
CREATE TABLE ProductSerialNumber (
    SerialNumber varchar(50) PRIMARY KEY,
    ProductId integer NOT NULL REFERENCES Product ON DELETE CASCADE,
    Quantity numeric(15, 3) NOT NULL DEFAULT 0
);

-- Batches of the products, with their expiry dates and quantities in stock.
CREATE TABLE ProductBatch (
    BatchId serial PRIMARY KEY,
    ProductId integer NOT NULL REFERENCES Product ON DELETE CASCADE,
    Number varchar(50) NOT NULL,
    ExpiryDate timestamp,
    Quantity numeric(15, 3) NOT NULL DEFAULT 0
);

INSERT INTO Product (Name, UnitNameId, VatRateId, GroupId, Price1) VALUES ('Woda mineralna 0,5 l', 1, 1, 1, 2.50);
INSERT INTO Product (Name, UnitNameId, VatRateId, GroupId, Price1) VALUES ('Baton czekoladowy', 1, 1, 1, 3.20);
INSERT INTO Barcode (Code, ProductId, IsDefault) VALUES ('5900000000017', 1, 1);
INSERT INTO Barcode (Code, ProductId, IsDefault) VALUES ('5900000000024', 2, 1);

-- == Customers, cards, accounts, discount levels (CustomerDbFactory) ==

-- Discount levels: a customer's LevelNumber and the discount (percent) of the level. The number
-- is given by the database.
CREATE TABLE DiscountLevel (
    LevelNumber serial PRIMARY KEY,
    DiscountRate numeric(5, 2) NOT NULL DEFAULT 0
);

-- Customers. IsActive 0 is a deleted customer; the role flags, IsPerson and IsCentralStore are
-- 0 or 1. DiscountRate is the customer's own discount, LevelNumber its discount level.
-- ExternalId is the customer's id in the back office.
CREATE TABLE Customer (
    CustomerId serial PRIMARY KEY,
    IsActive smallint NOT NULL DEFAULT 1,
    Name varchar(255),
    AbbrevName varchar(40),
    City varchar(120),
    ZIPCode varchar(20),
    Street varchar(120),
    House varchar(120),
    Apartment varchar(120),
    Poczta varchar(255),
    Powiat varchar(255),
    Wojewodztwo varchar(255),
    Gmina varchar(255),
    PhoneNumber varchar(20),
    Email varchar(120),
    BankName varchar(255),
    BankAccount varchar(40),
    Nip varchar(20),
    LevelNumber integer,
    LoyaltyPoints numeric(15, 2),
    DiscountRate numeric(5, 2),
    IsRetailCustomer smallint,
    IsCustomer smallint,
    IsManufacturer smallint,
    IsSupplier smallint,
    IsShop smallint,
    IsCentralStore smallint NOT NULL DEFAULT 0,
    DefaultPaymentForm integer,
    DefaultPriceLevel integer,
    DefaultPaymentTerm integer,
    ShopNumber integer,
    CountryId integer,
    NameOnTransfer1 varchar(255),
    NameOnTransfer2 varchar(255),
    IsPerson smallint,
    ExternalId varchar(50),
    LastUpdate timestamp NOT NULL DEFAULT getdate(),
    SyncLastUpdate timestamp
);

-- Accounts of the customers (account mode: cards are put on accounts).
CREATE TABLE CustomerAccount (
    AccountId serial PRIMARY KEY,
    CustomerId integer NOT NULL,
    Type integer,
    IsActive smallint NOT NULL DEFAULT 1,
    Name varchar(100),
    InitialBalance numeric(15, 2) NOT NULL DEFAULT 0,
    Balance numeric(15, 2) NOT NULL DEFAULT 0,
    LastUpdate timestamp NOT NULL DEFAULT getdate(),
    LastUpdateBalance timestamp,
    ExternalId varchar(50)
);

-- Cards of the customers, by CardCode; valid from ValidFrom to ValidUntil (none: no limit) until
-- Invalidated. IsSuspended 1 is a blocked card.
CREATE TABLE CustomerCard (
    CustomerCardId serial PRIMARY KEY,
    IsActive smallint NOT NULL DEFAULT 1,
    CardCode varchar(50) NOT NULL,
    CardType integer NOT NULL DEFAULT 0,
    ValidFrom timestamp,
    ValidUntil timestamp,
    CustomerId integer NOT NULL,
    IsSuspended smallint NOT NULL DEFAULT 0,
    AccountId integer,
    Invalidated timestamp,
    ExternalId varchar(50),
    Owner varchar(100),
    Desc1 varchar(255),
    Desc2 varchar(255)
);

-- Texts of the customers by type, a long one in parts by Ordinal: 1 the registration numbers and
-- 2 the drivers' names (';' lists), 6 to 22 the customer's attributes (10 the fleet id).
CREATE TABLE CustomerDescription (
    CustomerId integer NOT NULL,
    DescType integer NOT NULL,
    Ordinal integer NOT NULL,
    Description varchar(255),
    PRIMARY KEY (CustomerId, DescType, Ordinal)
);

-- Types of natural persons, and the ones given to customers.
CREATE TABLE PersonType (
    PersonTypeId serial PRIMARY KEY,
    ExternalId varchar(50),
    Name varchar(100)
);

CREATE TABLE CustomerPersonType (
    CustomerId integer NOT NULL,
    PersonTypeId integer NOT NULL,
    PRIMARY KEY (CustomerId, PersonTypeId)
);

-- The status each customer gave to each consent, in a version of its text.
CREATE TABLE ConsentStatus (
    ConsentStatusId serial PRIMARY KEY,
    ConsentId integer NOT NULL,
    CustomerId integer NOT NULL,
    Version varchar(50),
    Status integer,
    ExternalId varchar(50),
    OperationDateStr varchar(30),
    LastUpdate timestamp NOT NULL DEFAULT getdate()
);

-- Events of the customers' data: LogType 81/82 the marker set, 84/85 a person type given/taken,
-- 101 a consent.
CREATE TABLE CustomerChangeLog (
    LogId serial PRIMARY KEY,
    CustomerId integer NOT NULL,
    LogType integer NOT NULL,
    PersonTypeId integer,
    ConsentId integer,
    Status integer,
    Version varchar(50),
    EventDate timestamp,
    OperationDate varchar(30)
);

-- An account (NewAccountId) and its mother account (OldAccountId); LinkType 0 the mother link.
CREATE TABLE AccountToAccount (
    NewAccountId integer NOT NULL,
    OldAccountId integer NOT NULL,
    LinkType integer NOT NULL,
    PRIMARY KEY (NewAccountId, LinkType)
);

-- Registration numbers of the customers' vehicles, as formatted and as typed; PlateType 1 a
-- number bound to a card (LicensePlateCard).
CREATE TABLE LicensePlate (
    CustomerId integer NOT NULL,
    NumberFormat varchar(20) NOT NULL,
    NumberOrg varchar(20),
    PlateType integer NOT NULL DEFAULT 0,
    PRIMARY KEY (CustomerId, NumberFormat)
);

CREATE TABLE LicensePlateCard (
    CustomerId integer NOT NULL,
    NumberFormat varchar(20) NOT NULL,
    CustomerCardId integer NOT NULL,
    PRIMARY KEY (CustomerId, NumberFormat, CustomerCardId)
);

-- Bank accounts of the customers, banks and countries (known to the back office by ExternalId).
CREATE TABLE CustomerBankAccount (
    BankAccountId serial PRIMARY KEY,
    CustomerId integer NOT NULL,
    Name varchar(100),
    Number varchar(40),
    NumberText varchar(40),
    Suffix varchar(10),
    IsDefault smallint,
    IsVatListed smallint,
    Type integer,
    BankId integer,
    CurrencyId integer,
    IsActive smallint NOT NULL DEFAULT 1,
    ExternalId varchar(50)
);

CREATE TABLE Bank (
    BankId serial PRIMARY KEY,
    ExternalId varchar(50),
    Name varchar(100)
);

CREATE TABLE Country (
    CountryId serial PRIMARY KEY,
    ExternalId varchar(50),
    Name varchar(100)
);

-- Names of the voivodeships offered for customers' addresses; empty: the program's own list.
CREATE TABLE Voivodeship (
    Name varchar(50) PRIMARY KEY
);

-- Discount level 1 (5%), and a customer with NIP 5260001246 on level 1, with an account, card
-- 2000000000015 on it and registration number WA 12345.
INSERT INTO DiscountLevel (DiscountRate) VALUES (5);
INSERT INTO Customer (Name, AbbrevName, City, ZIPCode, Street, House, Nip, LevelNumber, IsRetailCustomer, IsCustomer,
        IsManufacturer, IsSupplier, IsShop, IsPerson)
    VALUES ('Firma Testowa Sp. z o.o.', 'Firma Testowa', 'Warszawa', '00-001', 'Prosta', '1', '5260001246', 1, 1, 1,
        0, 0, 0, 0);
INSERT INTO CustomerAccount (CustomerId, Type, Name)
    SELECT CustomerId, 0, 'Konto główne' FROM Customer WHERE Nip = '5260001246';
INSERT INTO CustomerCard (CardCode, CardType, ValidFrom, CustomerId, AccountId)
    SELECT '2000000000015', 0, '2020-01-01', Customer.CustomerId, CustomerAccount.AccountId
    FROM Customer JOIN CustomerAccount ON CustomerAccount.CustomerId = Customer.CustomerId
    WHERE Customer.Nip = '5260001246';
INSERT INTO LicensePlate (CustomerId, NumberFormat, NumberOrg, PlateType)
    SELECT CustomerId, 'WA12345', 'WA 12345', 0 FROM Customer WHERE Nip = '5260001246';
INSERT INTO CustomerDescription (CustomerId, DescType, Ordinal, Description)
    SELECT CustomerId, 1, 0, 'WA 12345' FROM Customer WHERE Nip = '5260001246';

-- == Parameters, payment forms (SqlConfigDataSource) ==

-- Parameters of the program: a value by connection (a database the station reads; '' the
-- program's own), scope (a station or group the value applies to; '' the whole configuration),
-- section and name.
CREATE TABLE Parameter (
    Connection varchar(50) NOT NULL DEFAULT '',
    Scope varchar(50) NOT NULL DEFAULT '',
    Section varchar(50) NOT NULL,
    Name varchar(100) NOT NULL,
    Value varchar(4000),
    PRIMARY KEY (Connection, Scope, Section, Name)
);

-- The stations of the shop, by number.
CREATE TABLE Pos (
    PosId serial PRIMARY KEY,
    Number integer NOT NULL UNIQUE,
    LastUpdate timestamp NOT NULL DEFAULT getdate()
);

-- Dictionaries: entries of a type by key (type 17 the shops, 18 the stations of the shop's
-- network, by the same keys); Code is the entry's number.
CREATE TABLE Dictionary (
    Type integer NOT NULL,
    EntryKey varchar(50) NOT NULL,
    Code varchar(50) NOT NULL,
    PRIMARY KEY (Type, EntryKey)
);

-- Payment forms, by code.
CREATE TABLE PaymentForm (
    PaymentFormId serial PRIMARY KEY,
    Code varchar(20) NOT NULL UNIQUE,
    Name varchar(50) NOT NULL,
    Kind varchar(20),
    ServiceName varchar(50),
    IsActive smallint NOT NULL DEFAULT 1
);

INSERT INTO Pos (Number) VALUES (1);

-- The customers' cards are kept on accounts (the customers area's account mode).
INSERT INTO Parameter (Section, Name, Value) VALUES ('_pcm', 'supportCustomerAccount', '1');
INSERT INTO PaymentForm (Code, Name) VALUES ('GOT', 'Gotówka');

INSERT INTO Currency (Code, Name, IsDefault) VALUES ('PLN', 'Złoty', 1);

-- The first operator: manager number 1, "Kierownik", password 1.
INSERT INTO OperatorProfile (Type, Name) VALUES (1, 'Kierownik');
INSERT INTO Operator (Number, Name, Password, Privileges, ProfileId)
    SELECT 1, 'Kierownik', '1', 1, ProfileId FROM OperatorProfile WHERE Name = 'Kierownik';

-- A cashier: number 2, "Kasjer", password 2, with a barcode button (a product) and a default
-- button (the shift close) on the sale panel.
INSERT INTO OperatorProfile (Type, Name) VALUES (0, 'Kasjer');
INSERT INTO Operator (Number, Name, Password, Privileges, ProfileId)
    SELECT 2, 'Kasjer', '2', 2, ProfileId FROM OperatorProfile WHERE Name = 'Kasjer';
INSERT INTO OperatorPermission (OperatorId, Operation)
    SELECT OperatorId, 'OPEN_DRAWER' FROM Operator WHERE Name = 'Kasjer'
    UNION SELECT OperatorId, 'PERIODIC_FISCAL_REPORT' FROM Operator WHERE Name = 'Kasjer';
INSERT INTO CashierButton (CashierName, Kind, Position, Caption, Code) VALUES
    ('Kasjer', 0, 1, 'Woda mineralna', '5900000000017'),
    ('Kasjer', 1, 1, 'Zamknij zmianę', 'SpecBtn_ShiftClose'),
    ('Kasjer', 1, 2, 'Nowy paragon', 'SpecBtn_NewReceipt'),
    ('Kasjer', 1, 3, 'Ilość', 'RcptOperType_ItemQuantity'),
    ('Kasjer', 1, 4, 'Storno', 'RcptOperType_ItemDeleteSelected'),
    ('Kasjer', 1, 5, 'Karta klienta', 'RcptOperType_AddCustomer'),
    ('Kasjer', 1, 6, 'Anuluj paragon', 'RcptOperType_ReceiptCancel'),
    ('Kasjer', 1, 7, 'Panele towarów', 'SpecBtn_ShowCardPanels'),
    ('Kasjer', 1, 8, 'Płatność', 'RcptOperType_ReceiptSave');

-- == Back office (pcm72): re-pricing after a delivery (PriceChangeService) ==

-- Products: the common retail price (CenaDet), the stock price (CenaEw), the promotion note and
-- flag.
CREATE TABLE Towar (
    TowId serial PRIMARY KEY,
    CenaDet numeric(15, 4),
    CenaEw numeric(15, 4),
    NotatkaPromocji varchar(255),
    FlagaPromocji integer NOT NULL DEFAULT 0
);

-- The stock of a product in a warehouse and its stock price there.
CREATE TABLE Istw (
    TowId integer NOT NULL,
    MagId integer NOT NULL,
    StanMag numeric(15, 3),
    CenaMag numeric(15, 4),
    PRIMARY KEY (TowId, MagId)
);

-- A shop's own retail price of a product.
CREATE TABLE SklepFlagi (
    TowId integer NOT NULL,
    SklepId integer NOT NULL,
    NarzCenaDet numeric(15, 4),
    PRIMARY KEY (TowId, SklepId)
);

-- Notes of a product by kind (Kolejnosc); kind 1: its old prices, separated by ';'.
CREATE TABLE Notatki (
    TowId integer NOT NULL,
    Kolejnosc integer NOT NULL,
    Tekst varchar(4000),
    PRIMARY KEY (TowId, Kolejnosc)
);

-- Resources of a record (Tabela, Id) by type; table 1023, type a shop: the product's old prices
-- in that shop, separated by ';'.
CREATE TABLE Zasob (
    Tabela integer NOT NULL,
    Id integer NOT NULL,
    Typ integer NOT NULL,
    Sciezka varchar(4000),
    PRIMARY KEY (Tabela, Id, Typ)
);

-- Positions of a delivery (DokId: the StockDocument's DocId): product, VAT rate, retail price
-- and purchase price after discount.
CREATE TABLE PozDok (
    DokId integer NOT NULL,
    Kolejnosc integer NOT NULL,
    TowId integer NOT NULL,
    Stawka integer,
    CenaDet numeric(15, 4),
    CenaPoRab numeric(15, 4),
    PRIMARY KEY (DokId, Kolejnosc)
);

-- Texts of a delivery's positions by meaning (Znaczenie); meaning 7: the new retail price × 10000.
CREATE TABLE TekstPoz (
    DokId integer NOT NULL,
    Kolejnosc integer NOT NULL,
    Znaczenie integer NOT NULL,
    Tekst varchar(4000),
    PRIMARY KEY (DokId, Kolejnosc, Znaczenie)
);

-- The pcm72 fields of a document whose header is a StockDocument row (same DocId).
CREATE TABLE PcmDocument (
    DocId integer PRIMARY KEY,
    Flag integer,
    NetSum numeric(15, 4),
    GrossSum numeric(15, 4),
    SaleDate timestamp,
    PrintDate timestamp,
    PaymentType integer,
    Priority integer,
    PriorityCode integer,
    Finalized integer,
    LinkedType integer,
    DeliveryId integer,
    SourceId integer,
    NumberId integer,
    BranchId integer,
    Discount numeric(15, 4),
    Rounding numeric(15, 4),
    TotalNet numeric(15, 4),
    TotalTax numeric(15, 4),
    TotalStock numeric(15, 4),
    TotalCost numeric(15, 4),
    TotalGross numeric(15, 4)
);

-- Lines of the price-change documents.
CREATE TABLE PcmPriceRecord (
    PriceRecordId serial PRIMARY KEY,
    DocId integer NOT NULL,
    Position integer,
    ItemId integer,
    ProductId integer,
    NetPrice numeric(15, 4),
    GrossPrice numeric(15, 4),
    Cost numeric(15, 4),
    PrevPrice numeric(15, 4),
    Tax numeric(15, 4),
    Stock numeric(15, 3),
    Discount numeric(15, 4),
    Base numeric(15, 3),
    RateType integer,
    Flag integer,
    Value numeric(15, 4),
    Kind integer,
    Kind2 integer,
    Sum numeric(15, 4)
);

-- The document log: texts of a kind about a document (RefId).
CREATE TABLE PcmLog (
    LogId serial PRIMARY KEY,
    RefId integer NOT NULL,
    Kind integer NOT NULL,
    Text varchar(4000),
    LogTime timestamp NOT NULL DEFAULT getdate()
);

-- Document counters by document type and counter id (the price changes': the warehouse): the
-- format of the numbers (a java.util.Formatter pattern), the last value and its digits.
CREATE TABLE PcmCounter (
    DocType integer NOT NULL,
    CounterId integer NOT NULL,
    Format varchar(50) NOT NULL,
    Value integer NOT NULL DEFAULT 0,
    Magnitude integer NOT NULL DEFAULT 0,
    PRIMARY KEY (DocType, CounterId)
);

-- The shop a warehouse belongs to: its id and its number in the shop network.
CREATE TABLE PcmWarehouse (
    WarehouseId integer PRIMARY KEY,
    ShopId integer NOT NULL,
    ShopNumber integer NOT NULL
);

-- The re-pricing is off: no automatic price changes, no price updates on deliveries.
INSERT INTO Parameter (Section, Name, Value) VALUES
    ('_pcm', 'pcmparZakupyAutomatycznePrzeceny', '0'),
    ('_pcm', 'pcmparDostawyWDrodze', '0'),
    ('_pcm', 'pcmparZakupyAktualizacjaCenZakupu', '0'),
    ('_pcm', 'pcmparFirmaNrSklepu', '0'),
    ('Zakupy', 'AktualizacjaCenyEwPrzyPotwWDrodze', '0'),
    ('Zakupy', 'ZakupyAktualizacjaCenSprzedazy', '0');

-- == Premium gateway: shift settlements, partial pickups of cash (PremiumDataGateway) ==

-- Settlements of the operators' shifts: the cash counted against the cash the drawer should hold
-- (the opening cash and the cash payments of the shift less its partial pickups).
CREATE TABLE ShiftSettlement (
    SettlementId serial PRIMARY KEY,
    ShiftId integer NOT NULL,
    OperatorId integer NOT NULL,
    SettlementDate timestamp NOT NULL,
    CashExpected numeric(15, 2),
    CashCounted numeric(15, 2) NOT NULL,
    Remarks varchar(255)
);

-- Partial pickups of cash from the drawer to the safe during a shift.
CREATE TABLE PartialPickup (
    PartialPickupId serial PRIMARY KEY,
    PosId integer NOT NULL,
    ShiftId integer,
    OperatorId integer NOT NULL,
    PickupDate timestamp NOT NULL,
    Amount numeric(15, 2) NOT NULL,
    Remarks varchar(255)
);

-- == Currencies, category groups, daily reports (CurrencyService, CategoryGroupRepository, DailyReportBuilder) ==

-- The product-group tree (the category groups): each group (a GroupId of ProductGroup) under its
-- parent group (ParentGroupId; empty at the top).
CREATE TABLE ProductGroupTree (
    ProductGroupTreeId serial PRIMARY KEY,
    GroupId integer NOT NULL,
    ParentGroupId integer
);

-- Daily (Z) reports, saved after the fiscal daily report: the fiscal report's number, the
-- receipts it counts and the operator who made it; one line per VAT rate of the fiscal printer's
-- totalizers (the rate in percent, or tax-free, with its VAT and gross totals).
CREATE TABLE DailyReport (
    DailyReportId serial PRIMARY KEY,
    PosNumber integer NOT NULL,
    FiscalReportNumber integer NOT NULL,
    ReceiptCount integer NOT NULL,
    OperatorId integer NOT NULL,
    ReportDate timestamp NOT NULL DEFAULT getdate()
);

CREATE TABLE DailyReportLine (
    DailyReportLineId serial PRIMARY KEY,
    DailyReportId integer NOT NULL REFERENCES DailyReport,
    VatRateValue numeric(5, 2) NOT NULL,
    IsVatRateTaxFree smallint NOT NULL,
    VatValue numeric(15, 2) NOT NULL,
    BruttoValue numeric(15, 2) NOT NULL
);

-- A second currency, besides the default one.
INSERT INTO Currency (Code, Name, IsDefault, Rate) VALUES ('EUR', 'Euro', 0, 4.30);

-- == Documents: receipts, payments, refunds, pay-ins and pay-outs, frozen bills, shop, counters, drawer (ThreadedDocumentGateway) ==

-- Receipts and the documents kept as receipts (pay-ins, pay-outs, refunds, frozen bills,
-- release documents), by Type (1 a receipt, 100 and up the other kinds of OperationMode).
CREATE TABLE Receipt (
    ReceiptId serial PRIMARY KEY,
    PosId integer NOT NULL,
    Type integer NOT NULL,
    IsActive smallint NOT NULL DEFAULT 1,
    OperatorId integer,
    PrinterNumber integer,
    DocNr varchar(40),
    OperationDate timestamp NOT NULL DEFAULT getdate(),
    TotalBrutto numeric(14, 2) NOT NULL DEFAULT 0,
    PrinterStatus integer NOT NULL DEFAULT 0,
    ExternalId varchar(50),
    CustomerId integer,
    InvoiceId varchar(40),
    KitchenOrderNo varchar(20),
    OrderStatus integer NOT NULL DEFAULT 0,
    BonEdit smallint NOT NULL DEFAULT 0,
    IsSent smallint NOT NULL DEFAULT 0,
    IsUpdated smallint NOT NULL DEFAULT 0,
    CancelType integer,
    -- the comment of a pay-in, pay-out or safe document
    Comment varchar(255),
    Creation timestamp NOT NULL DEFAULT getdate(),
    LastUpdate timestamp NOT NULL DEFAULT getdate()
);

CREATE TABLE ReceiptItem (
    ReceiptItemId serial PRIMARY KEY,
    ReceiptId integer NOT NULL,
    PosId integer NOT NULL,
    ProductId integer,
    Name varchar(100),
    ProductType integer NOT NULL DEFAULT 0,
    BasePrice numeric(14, 2),
    Price numeric(14, 2),
    DiscountType integer NOT NULL DEFAULT 0,
    DiscountValue numeric(14, 2) NOT NULL DEFAULT 0,
    VatRate numeric(5, 2),
    Quantity numeric(14, 3),
    TotalBrutto numeric(14, 2),
    TotalNetto numeric(14, 2),
    TotalDiscount numeric(14, 2) NOT NULL DEFAULT 0,
    IsStorno smallint NOT NULL DEFAULT 0,
    IsReturn smallint NOT NULL DEFAULT 0,
    Barcode varchar(50),
    PriceMin numeric(14, 2),
    ExtReceiptItemId integer,
    ExternalId varchar(50),
    FuelCode varchar(20)
);

CREATE TABLE ReceiptPayment (
    ReceiptPaymentId serial PRIMARY KEY,
    ReceiptId integer NOT NULL,
    PosId integer NOT NULL,
    PaymentFormId integer NOT NULL,
    Value numeric(14, 2) NOT NULL
);

CREATE TABLE ReceiptVat (
    ReceiptId integer NOT NULL,
    PosId integer NOT NULL,
    VatRate numeric(5, 2) NOT NULL,
    TotalNetto numeric(14, 2),
    TotalVat numeric(14, 2),
    TotalBrutto numeric(14, 2)
);

CREATE TABLE ReceiptDescription (
    ReceiptId integer NOT NULL,
    PosId integer NOT NULL,
    DescType integer NOT NULL,
    Ordinal integer NOT NULL DEFAULT 0,
    Description varchar(1000)
);

-- Links between documents: ReceiptId refers to ReceiptId2 (a refund to its receipt), by Type.
CREATE TABLE ReceiptToReceipt (
    ReceiptId integer NOT NULL,
    ReceiptId2 integer NOT NULL,
    Type integer NOT NULL
);

-- The former payments of a receipt, one row per change of its payments.
CREATE TABLE PaymentHistory (
    PaymentHistoryId serial PRIMARY KEY,
    ReceiptId integer NOT NULL,
    PosId integer NOT NULL,
    ChangeDate timestamp NOT NULL DEFAULT getdate(),
    Payments varchar(4000)
);

-- What the printers reported for a printed receipt, by name.
CREATE TABLE ReceiptPrintInfo (
    ReceiptId integer NOT NULL,
    PosId integer NOT NULL,
    Name varchar(50) NOT NULL,
    Value varchar(200)
);

-- The shop's and the company's data, and the texts the shop prints.
CREATE TABLE ShopInfo (
    ShopInfoId serial PRIMARY KEY,
    IsCompany smallint NOT NULL DEFAULT 0,
    Name varchar(200),
    Address varchar(400),
    -- the shop's number in document numbers, and its number in the waste register (BDO)
    ShopNumber varchar(20),
    Bdo varchar(20),
    Nip varchar(20)
);

CREATE TABLE ShopInfoText (
    Id integer NOT NULL,
    DeviceNumber integer NOT NULL DEFAULT 0,
    Text varchar(4000),
    PRIMARY KEY (Id, DeviceNumber)
);

CREATE TABLE DrawerOpening (
    DrawerOpeningId serial PRIMARY KEY,
    PosId integer NOT NULL,
    OpenedAt timestamp NOT NULL DEFAULT getdate()
);

-- Document numbers by type, register and year.
CREATE TABLE ReceiptCounter (
    Type integer NOT NULL,
    DeviceNumber integer NOT NULL,
    Year integer NOT NULL,
    Value integer NOT NULL,
    PRIMARY KEY (Type, DeviceNumber, Year)
);

-- The comment texts offered on the documents of a type.
CREATE TABLE DocumentText (
    Type integer NOT NULL,
    Ordinal integer NOT NULL,
    Text varchar(200) NOT NULL,
    PRIMARY KEY (Type, Ordinal)
);

-- The document being prepared, by field.
CREATE TABLE PendingDocument (
    Name varchar(100) PRIMARY KEY,
    Value varchar(4000)
);

CREATE TABLE DiscountRule (
    DiscountRuleId serial PRIMARY KEY,
    IsActive smallint NOT NULL DEFAULT 1,
    Name varchar(100),
    Type integer,
    Priority integer,
    Data1 timestamp,
    Data2 timestamp,
    Int1 integer,
    Int2 integer,
    Int3 integer,
    Int4 integer,
    Int5 integer,
    Number1 numeric(18,4),
    Number2 numeric(18,4),
    Number3 numeric(18,4),
    Number4 numeric(18,4),
    Str1 varchar(200),
    Str2 varchar(200),
    CardType integer,
    ExternalId varchar(50),
    LastUpdate timestamp
);

INSERT INTO ShopInfo (IsCompany, Name, Address, Nip) VALUES (0, 'Sklep', '', '');

-- == Workstations: cash-desk groups, printer devices (ParameterGateway, PrinterDeviceTable) ==

-- The groups of the shop's cash desks (stations), by name.
CREATE TABLE CashDeskGroup (
    CashDeskGroupId serial PRIMARY KEY,
    Name varchar(50) NOT NULL,
    IsActive smallint NOT NULL DEFAULT 1
);

-- The printing devices of a kind (PosPrinter, LabelScale) and printer profile; the station's
-- printer is one of them ([Pos] PrinterId).
CREATE TABLE PrinterDevice (
    PrinterDeviceId serial PRIMARY KEY,
    Kind varchar(20) NOT NULL,
    Profile integer NOT NULL DEFAULT 0,
    Name varchar(50) NOT NULL
);

-- == Comment lists: whether a comment is obligatory on the documents of a type (CommentListDialog) ==

CREATE TABLE DocumentSetting (
    Type integer PRIMARY KEY,
    CommentObligatory smallint NOT NULL DEFAULT 0
);

-- == Promotion rules: the parameters and products of the rules of table DiscountRule (RuleCalculator) ==

CREATE TABLE DiscountRuleParam (
    RuleId integer NOT NULL,
    ParamType integer NOT NULL,
    Param1 integer,
    Param2 varchar(200)
);

CREATE TABLE DiscountRuleProduct (
    RuleId integer NOT NULL,
    ProductId integer,
    productcode varchar(50),
    Type integer NOT NULL,
    quantity numeric(18,4),
    price numeric(18,4),
    Param1 integer
);

-- == card panels: the touch product-button panels of the sale screen (SqlCardPanels, CardPanelsManager) ==

-- A panel; one with a Source is filled with the active products of that product group (GroupId),
-- the others hold their buttons in CardPanelButton. Hidden: buttons leading to the panel are left out.
CREATE TABLE CardPanel (
    PanelId serial PRIMARY KEY,
    Name varchar(100) NOT NULL,
    TopLevel smallint NOT NULL DEFAULT 1,
    Hidden smallint NOT NULL DEFAULT 0,
    Source varchar(100)
);

-- The buttons of a panel: ButtonType (Item, ItemAndBack, ItemAndBackToTop, SubPanelManual), the
-- label, the action (a product code, or the name of the panel the button opens), the top-left grid
-- cell (a button takes 4 x 3 cells) and the picture file in {data dir}/CardPanels.
CREATE TABLE CardPanelButton (
    ButtonId serial PRIMARY KEY,
    PanelId integer NOT NULL REFERENCES CardPanel ON DELETE CASCADE,
    ButtonType varchar(20) NOT NULL DEFAULT 'Item',
    Text varchar(100) NOT NULL,
    Action varchar(100) NOT NULL,
    PosX integer NOT NULL DEFAULT 0,
    PosY integer NOT NULL DEFAULT 0,
    Picture varchar(255)
);

INSERT INTO CardPanel (Name) VALUES ('Napoje');
INSERT INTO CardPanelButton (PanelId, Text, Action, Picture)
    SELECT PanelId, 'Woda mineralna', '5900000000017', '5900000000017.png' FROM CardPanel WHERE Name = 'Napoje';

-- == Warehouse documents: the customers' price lists (PriceDataProvider, PriceSource) ==

-- A customer's price list, valid from ValidFrom to ValidTo (days, both included). Where lists of
-- one day name the same product, the one of the higher Priority gives its price.
CREATE TABLE PriceList (
    PriceListId serial PRIMARY KEY,
    CustomerId integer NOT NULL,
    ValidFrom date NOT NULL,
    ValidTo date NOT NULL,
    Priority integer NOT NULL DEFAULT 0
);

-- The products of a price list: a Price, or a positive PercentDiscount: the share of the
-- product's own price the customer pays (0.85 is a 15% discount); such a product's Price is not read.
CREATE TABLE PriceListProduct (
    PriceListId integer NOT NULL REFERENCES PriceList ON DELETE CASCADE,
    ProductId integer NOT NULL,
    Price numeric(15, 2) NOT NULL DEFAULT 0,
    PercentDiscount numeric(7, 4) NOT NULL DEFAULT 0,
    PRIMARY KEY (PriceListId, ProductId)
);

-- Head-office import of shop receipts (kind 50) and web orders (kind 49): ImportedDocument, DocumentSaver.
CREATE TABLE ImportDocument (
    DocId serial PRIMARY KEY,
    DocumentType integer NOT NULL,
    DocumentNumber integer,
    Kind integer,
    WarehouseId integer,
    CustomerId integer,
    UserId integer,
    IssueDateTime timestamp,
    NetValue numeric(15, 4),
    VatValue numeric(15, 4),
    GrossValue numeric(15, 4),
    Active integer,
    Status integer,
    DeliveryMode integer
);

CREATE TABLE DocumentPosition (
    DocId integer NOT NULL,
    Position integer NOT NULL,
    ItemId integer,
    OrderLineId integer,
    Quantity numeric(15, 4),
    CorrectedQuantity numeric(15, 4),
    LineType integer,
    UnitPrice numeric(15, 4),
    LineValue numeric(15, 4),
    RetailPriceBrutto numeric(15, 4),
    WarehousePrice numeric(15, 4),
    PRIMARY KEY (DocId, Position)
);

CREATE TABLE ItemRelation (
    DocId integer NOT NULL,
    ItemId integer NOT NULL,
    ParentId integer NOT NULL,
    RelationType integer
);

CREATE TABLE DocumentLink (
    DocId integer NOT NULL,
    LinkedDocId integer NOT NULL
);

CREATE TABLE DocumentExtension (
    DocId integer PRIMARY KEY,
    Description varchar(255)
);

CREATE TABLE DocumentInfo (
    DocId integer NOT NULL,
    InfoType integer NOT NULL,
    InfoValue varchar(255)
);

CREATE TABLE DocumentExtra (
    DocId integer NOT NULL,
    Name varchar(100),
    Value varchar(255)
);

CREATE TABLE DocumentProperty (
    DocId integer NOT NULL,
    PropertyGroup varchar(100),
    Name varchar(100),
    Value varchar(255)
);

CREATE TABLE DocumentElement (
    DocId integer NOT NULL,
    Position integer,
    Text varchar(255)
);

CREATE TABLE DocumentDiscount (
    DocId integer PRIMARY KEY,
    Percent numeric(7, 4)
);

CREATE TABLE DocumentCharge (
    ChargeId serial PRIMARY KEY,
    DocId integer NOT NULL,
    ChargeType integer,
    Value numeric(15, 4)
);

CREATE TABLE ChargeAllocation (
    DocId integer NOT NULL,
    ItemId integer,
    ChargeId integer,
    ChargeType integer,
    Value numeric(15, 4)
);

CREATE TABLE DocumentParty (
    DocId integer NOT NULL,
    BuyerId integer,
    ReceiverId integer
);

CREATE TABLE StockMovement (
    DocId integer NOT NULL,
    Position integer NOT NULL,
    OrderLineId integer,
    ItemId integer,
    WarehouseId integer,
    LinkedDocId integer,
    Quantity numeric(15, 4),
    MovementDate timestamp,
    UserId integer,
    Status integer,
    Correction integer
);

CREATE TABLE OrderLine (
    OrderLineId integer PRIMARY KEY,
    Active integer
);

CREATE TABLE PendingOrder (
    Pending varchar(1),
    UpdateDate timestamp
);

CREATE TABLE StockReservation (
    ItemId integer,
    WarehouseId integer,
    DocId integer,
    Quantity numeric(15, 4)
);

-- == Courier shipments ==

-- The courier service sold on the receipt of a shipment ([Courier] ProductCode), at the shipment's price.
INSERT INTO Product (Name, UnitNameId, VatRateId, GroupId, Price1) VALUES ('Usługa kurierska', 1, 1, 1, 0);
INSERT INTO Barcode (Code, ProductId, IsDefault) SELECT 'KURIER', ProductId, 1 FROM Product WHERE Name = 'Usługa kurierska';

-- == The fleet card payment (FleetPayments): the card form of each fleet service, by its name ==
INSERT INTO PaymentForm (Code, Name, Kind, ServiceName) VALUES
    ('FLO', 'Karta flotowa', 'CARD', 'Karta flotowa'),
    ('PEP', 'Karta flotowa PeP', 'CARD', 'Polskie ePłatności');

-- The forms of the card terminal ([CardService] Name), of the app payments (Hoppay), of the
-- pay-at-pump station (the form whose name holds "Spark") and of the loyalty server's coupons;
-- a card form whose service is not set up is refused.
INSERT INTO PaymentForm (Code, Name, Kind, ServiceName) VALUES
    ('KAR', 'Karta', 'CARD', 'Terminal'),
    ('KAP', 'Aplikacja', 'CARD', 'Hoppay'),
    ('SPK', 'Spark', 'MONEY_TRANSFER', 'Spark'),
    ('PCL', 'Bon lojalnościowy', 'COUPON', 'PCLCouponsPmtService');

-- The cashier events the program records (shift opened, continued and closed, drawer opened,
-- deposit and payout, logout), listed by Raporty › Wykaz zdarzeń monitoringu.
CREATE TABLE MonitoringEvent (
    EventId serial PRIMARY KEY,
    EventDate timestamp NOT NULL DEFAULT getdate(),
    Event varchar(255) NOT NULL,
    OperatorName varchar(100)
);

-- The REST sync server ([RestServer]): the stations' names, the indexes of receipt lines, the
-- receipts' currencies and payment plans (the gastronomy sets' elements it reads, GastroElement and
-- GastroElementList, are with the gastronomy below).
ALTER TABLE Pos ADD COLUMN Name varchar(50);

CREATE TABLE ReceiptItemIndex (
    PosId integer NOT NULL,
    ReceiptId integer NOT NULL,
    ReceiptItemId integer NOT NULL,
    Type integer NOT NULL,
    Ordinal integer NOT NULL DEFAULT 0,
    ItemIndex varchar(100)
);

CREATE TABLE ReceiptCurrency (
    ReceiptId integer NOT NULL,
    PosId integer NOT NULL,
    CurrencyId integer,
    Value numeric(14, 2),
    Rate numeric(14, 4)
);

CREATE TABLE PaymentPlan (
    ReceiptId integer NOT NULL,
    PosId integer NOT NULL,
    Completed integer NOT NULL DEFAULT 0
);

-- A receipt another station posts keeps its ReceiptId, as SQL Server's IDENTITY_INSERT does: the
-- id sequence moves past it, and lastval() gives the inserted row's ReceiptId as @@IDENTITY does
-- (the server reads the id back through lastval()).
CREATE SEQUENCE ReceiptInsertedId;

CREATE FUNCTION receipt_inserted_id() RETURNS trigger LANGUAGE plpgsql AS $$
BEGIN
    IF NEW.ReceiptId >= (SELECT last_value FROM receipt_receiptid_seq) THEN
        PERFORM setval('receipt_receiptid_seq', NEW.ReceiptId);
    END IF;
    PERFORM setval('ReceiptInsertedId', NEW.ReceiptId, false);
    PERFORM nextval('ReceiptInsertedId');
    RETURN NEW;
END $$;

CREATE TRIGGER ReceiptInsertedId BEFORE INSERT ON Receipt FOR EACH ROW EXECUTE FUNCTION receipt_inserted_id();

-- The lots (partie) of the products: the document a lot came in on, its dates, the quantity taken
-- in and still available, its prices and descriptions (LotService; the sale window shows a
-- product's lots).
CREATE TABLE ProductLot (
    LotId serial PRIMARY KEY,
    ProductId integer NOT NULL,
    LotNr varchar(50) NOT NULL,
    DocNr varchar(50) NOT NULL,
    LotDate timestamp NOT NULL,
    ExpireDate timestamp,
    ProductionDate timestamp,
    ProductionNr varchar(50),
    Status integer NOT NULL DEFAULT 0,
    Quantity numeric(15, 3) NOT NULL,
    AvailableQuantity numeric(15, 3) NOT NULL,
    LotClearQuantity numeric(15, 3),
    PurchasePrice numeric(15, 4),
    SellPrice1 numeric(15, 2),
    VatRate numeric(5, 2),
    Description1 varchar(200),
    Description2 varchar(200),
    Description3 varchar(200),
    Description4 varchar(200),
    DelivererName varchar(100)
);

-- The documents that took from a lot or put into it.
CREATE TABLE ProductLotMovement (
    LotId integer NOT NULL,
    ReceiptItemId integer NOT NULL,
    Type integer NOT NULL,
    DocNr varchar(50) NOT NULL,
    Quantity numeric(15, 3) NOT NULL,
    Date timestamp
);

-- == Gastronomy: the sets (menus) composed at the sale ==
-- A set product's items (GastroElement: its name; Cardinality 0 one product at most, 1 exactly one,
-- 2 any number; an inactive item takes none) and the products each item may take
-- (GastroElementList: the product, its quantity in the set and the price each unit adds to the
-- set product's own price).
CREATE TABLE GastroElement (
    ElementId serial PRIMARY KEY,
    GastroSetProductId integer NOT NULL REFERENCES Product ON DELETE CASCADE,
    Ordinal integer NOT NULL DEFAULT 0,
    Name varchar(100) NOT NULL,
    Cardinality integer NOT NULL DEFAULT 0,
    IsActive smallint NOT NULL DEFAULT 1
);

CREATE TABLE GastroElementList (
    ElementListId serial PRIMARY KEY,
    ElementId integer NOT NULL REFERENCES GastroElement ON DELETE CASCADE,
    GastroSetProductId integer NOT NULL REFERENCES Product ON DELETE CASCADE,
    ElementProductId integer NOT NULL REFERENCES Product ON DELETE CASCADE,
    Ordinal integer NOT NULL DEFAULT 0,
    Quantity numeric(15, 3) NOT NULL DEFAULT 1,
    Price numeric(15, 2) NOT NULL DEFAULT 0
);

-- == Gastronomy: deliveries and pick-ups ==
-- A paid takeaway or delivery bill (by its receipt's number), its buyer (the bill's description)
-- and its driver (none: the customer picks it up); when it departed and when it was closed
-- (finished or picked up).
CREATE TABLE Delivery (
    DeliveryId serial PRIMARY KEY,
    DocNr varchar(40) NOT NULL,
    CustomerName varchar(255),
    DriverFirstName varchar(50),
    DriverLastName varchar(50),
    CreatedAt timestamp NOT NULL DEFAULT getdate(),
    DepartedAt timestamp,
    ClosedAt timestamp
);

-- == Loyalty: the loyalty store (LoyaltyDatabase, read by LoyaltyPointsClient) ==

-- A customer's loyalty card: its type, account, discount (percent) and rule (none: the default rule).
CREATE TABLE LoyaltyCard (
    CardNo varchar(40) PRIMARY KEY,
    AccountNo integer,
    CardType integer,
    Discount numeric(15, 4),
    RuleId integer
);

-- The card's points entries: their sum is its points; an entry with a receipt number is a transaction.
CREATE TABLE LoyaltyEntry (
    Id serial PRIMARY KEY,
    CardNo varchar(40),
    AccountNo integer,
    EntryDate timestamp,
    Points numeric(15, 4),
    Description varchar(200),
    ReceiptNumber varchar(40)
);

-- Kind Point (RuleType ProportionalValue, ProductMix, ProductGroup, NoPoints, Package, PresentIssue),
-- NewCustomer or Discount (Value percent off ProductId).
CREATE TABLE LoyaltyRule (
    Id serial PRIMARY KEY,
    Kind varchar(20),
    RuleType varchar(40),
    Name varchar(200),
    Active boolean DEFAULT true,
    IsDefault boolean DEFAULT false,
    ProductId integer,
    Value numeric(15, 4),
    ValidFrom timestamp,
    ValidTo timestamp
);

CREATE TABLE LoyaltyFleetCode (
    ProductId integer,
    CardNo varchar(40),
    FleetCode varchar(40)
);

CREATE TABLE LoyaltyImage (
    ResourceKey varchar(100),
    CustomerId integer,
    Name varchar(200),
    Data bytea
);

-- The seeded customer's card 2000000000015 is a loyalty card of type 1 on account 1.
INSERT INTO LoyaltyCard (CardNo, AccountNo, CardType, Discount) VALUES ('2000000000015', 1, 1, 0);
INSERT INTO LoyaltyRule (Kind, RuleType, Name, IsDefault, Value) VALUES ('Point', 'ProportionalValue', 'Punkt za każde 10 zł', true, 0.1);

-- == Loyalty: the PC-Loyalty server link (LoyaltyService2, OfflineTransferThread) ==

-- The rules imported from the server: their id there, and whether pictures of them are still to be sent.
ALTER TABLE LoyaltyRule ADD COLUMN ExternalId integer;
ALTER TABLE LoyaltyRule ADD COLUMN ImagesIncomplete boolean DEFAULT false;

-- The paid receipts with a loyalty card kept for the server; Sent and Points once it took them.
CREATE TABLE LoyaltyTransaction (
    ReceiptId integer,
    PosId integer,
    CardNo varchar(40),
    ReceiptNumber varchar(40),
    Total numeric(15, 4),
    ReceiptServiceRequestId numeric(20, 0),
    Created timestamp,
    Sent timestamp,
    Points numeric(15, 4)
);

-- The link's state: LastRuleDate, IncompleteRules and RulesMissingImages (rule ids, comma-separated).
CREATE TABLE LoyaltySync (
    Name varchar(40) PRIMARY KEY,
    Value varchar(4000)
);

-- == Loyalty: the catalogue product as the loyalty JSON mapping reads it (CatalogProduct) ==

-- A product's and a group's description (its markers: @WR weighed, @QR quantity required, @AR age
-- check, @VVR visual check, @RSBn ignored weight) and what they require of a sale.
ALTER TABLE Product ADD COLUMN Description varchar(4000);
ALTER TABLE Product ADD COLUMN IsWeighed smallint NOT NULL DEFAULT 0;
ALTER TABLE Product ADD COLUMN IsQuantityRequired smallint NOT NULL DEFAULT 0;
ALTER TABLE Product ADD COLUMN IsVisualValidation smallint NOT NULL DEFAULT 0;
ALTER TABLE Product ADD COLUMN AgeLimit integer NOT NULL DEFAULT 0;
ALTER TABLE Product ADD COLUMN IgnoredWeight integer NOT NULL DEFAULT 0;
ALTER TABLE ProductGroup ADD COLUMN Description varchar(4000);
ALTER TABLE ProductGroup ADD COLUMN IsWeighed smallint NOT NULL DEFAULT 0;
ALTER TABLE ProductGroup ADD COLUMN IsQuantityRequired smallint NOT NULL DEFAULT 0;
ALTER TABLE ProductGroup ADD COLUMN AgeLimit integer NOT NULL DEFAULT 0;
-- The name a product is sold under by one of its barcodes, and the quantity one scan stands for.
ALTER TABLE Barcode ADD COLUMN Name varchar(100);
ALTER TABLE Barcode ADD COLUMN Multiplier numeric(15, 3) NOT NULL DEFAULT 1;
