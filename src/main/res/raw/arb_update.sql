//1
create table Notes (
Number int NOT NULL,
Text nvarchar(200) NULL
)
GO
//2
insert into Notes (Number, Text) values (1, 'v2')
GO
//3
insert into Notes (Number, Text) values (2, 'v3')
GO
