create table Users (
GUID uniqueidentifier NOT NULL PRIMARY KEY,
Name nvarchar(100) NOT NULL,
Number int NOT NULL,
Price float NULL,
IsActive bit NOT NULL,
Date datetime NOT NULL DEFAULT GETDATE(),
Data image NULL
)
GO
create table Pictures (
GUID uniqueidentifier NOT NULL PRIMARY KEY,
Number int NOT NULL,
Data varbinary(Max) NULL
)
GO
create table Options (
GUID uniqueidentifier ROWGUIDCOL NOT NULL PRIMARY KEY,
UserGUID uniqueidentifier NULL FOREIGN KEY REFERENCES Users(GUID),
Name nvarchar(100) COLLATE ARABIC_CI_AI NOT NULL,
Value nvarchar(255) COLLATE ARABIC_CI_AI NULL,
Logo image NULL
)
GO
insert into Users (GUID, Name, Number, Price, IsActive) values ('11111111-1111-1111-1111-111111111111', 'علي', 1, 2.5, 1)
GO
insert into Users (GUID, Name, Number, Price, IsActive) values ('22222222-2222-2222-2222-222222222222', 'سارة', 2, 4, 0)
GO
insert into Options (GUID, UserGUID, Name, Value) values ('33333333-3333-3333-3333-333333333333', '0x0', 'Version', '1')
GO
ALTER TABLE Options ADD FOREIGN KEY (UserGUID) REFERENCES Users(GUID)
GO
if ((select count(*) from Options where Name = 'Start') = 0) insert into Options (GUID, Name, Value) values (NEWID(), 'Start', GETDATE())
GO
