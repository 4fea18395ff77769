-- The delivery database: the tables and functions that the app's SQL names.
-- Dates are kept as yyyymmdd text and times as HH:MM:SS text, as the app sends and shows them.

create table tblusername (
    username    varchar(50) primary key,
    passwords   varchar(50) not null default '',
    usrfullname varchar(100) not null default ''
);

-- The licence server's settings for each licence: left empty here, every lookup is refused
create table tblloadconfig (
    dblicenseno  varchar(50) primary key,
    dbhostname   varchar(200) not null default '',
    dbname       varchar(100) not null default '',
    dbusername   varchar(100) not null default '',
    dbpassword   varchar(100) not null default '',
    dbsauser     varchar(50) not null default '',
    dbwebhosting varchar(200) not null default '',
    dbpicture    varchar(200) not null default '',
    dbwebpicture varchar(200) not null default ''
);

-- The devices that saved a licence's settings
create table tblloadconfigdtl (
    dblicenseno varchar(50) not null,
    androidid   varchar(100),
    whenupdate  varchar(8),
    timeupdate  varchar(8),
    longtitude  numeric not null default 0,
    latitude    numeric not null default 0
);

create table hlp_customer (
    customercode varchar(20) primary key,
    prefix       varchar(50) not null default '',
    arname       varchar(100) not null default '',
    lname        varchar(100) not null default '',
    addressi     varchar(200) not null default '',
    addressii    varchar(200) not null default '',
    addressiii   varchar(200) not null default '',
    mobileno     varchar(50) not null default '',
    latitude     numeric not null default 0,
    longtitude   numeric not null default 0,
    gps_address  varchar(300) not null default '',
    gps_date     varchar(8) not null default '',
    gps_time     varchar(8) not null default ''
);

-- A delivery job of a truck (deliveryregis)
create table tblmstsender (
    stockno           varchar(20) primary key,
    customercode      varchar(20) not null references hlp_customer,
    sendercode        varchar(20) not null default '',
    meetdate          varchar(8) not null default '',
    meettime          varchar(8) not null default '',
    deliveryregis     varchar(50) not null default '',
    cancel            char(1) not null default 'N',
    deliverycompleted char(1) not null default 'N',
    completeddate     varchar(8) not null default '',
    completedtime     varchar(8) not null default '',
    closedjobdate     varchar(8) not null default '',
    mileno            varchar(30) not null default '',
    mile_latitude     numeric not null default 0,
    mile_longtitude   numeric not null default 0,
    mile_address      varchar(300) not null default '',
    mileok            char(1) not null default '',
    end_latitude      numeric not null default 0,
    end_longtitude    numeric not null default 0,
    end_address       varchar(300) not null default '',
    end_username      varchar(50) not null default '',
    end_date          varchar(8) not null default '',
    end_time          varchar(8) not null default ''
);

-- The product lines of a job
create table tbldtlsender (
    stockno      varchar(20) not null references tblmstsender,
    seqno        integer not null,
    submodeltext varchar(200) not null default '',
    qty          numeric not null default 0,
    primary key (stockno, seqno)
);

-- The photos of a job, by file name
create table tbldtlsenderpic (
    stockno     varchar(20) not null references tblmstsender,
    seqno       integer not null,
    item        integer not null,
    picturename varchar(200) not null
);

-- yyyymmdd as dd/mm/yyyy; anything else (an empty date) as empty
create function toscreendate(d text) returns text language sql immutable as $$
    select case when length(d) = 8 then substr(d, 7, 2) || '/' || substr(d, 5, 2) || '/' || substr(d, 1, 4) else '' end
$$;

create function togetdate() returns text language sql as $$
    select to_char(localtimestamp, 'YYYYMMDD')
$$;

create function togettime() returns text language sql as $$
    select to_char(localtimestamp, 'HH24:MI:SS')
$$;

-- The point pinned for a job, kept on its customer
create function sp_updatemappoint(p_stockno text, p_latitude numeric, p_longtitude numeric,
                                  p_address text, p_date text, p_time text) returns void language sql as $$
    update hlp_customer set latitude = p_latitude, longtitude = p_longtitude, gps_address = p_address,
                            gps_date = p_date, gps_time = p_time
     where customercode = (select customercode from tblmstsender where stockno = p_stockno)
$$;

create function sp_mstsendermile(p_stockno text, p_latitude numeric, p_longtitude numeric,
                                 p_address text, p_mileno text, p_ok text) returns void language sql as $$
    update tblmstsender set mileno = p_mileno, mile_latitude = p_latitude, mile_longtitude = p_longtitude,
                            mile_address = p_address, mileok = p_ok
     where stockno = p_stockno
$$;

create function sp_mstsenderendjob(p_stockno text, p_latitude numeric, p_longtitude numeric, p_address text,
                                   p_username text, p_date text, p_time text) returns void language sql as $$
    update tblmstsender set end_latitude = p_latitude, end_longtitude = p_longtitude, end_address = p_address,
                            end_username = p_username, end_date = p_date, end_time = p_time
     where stockno = p_stockno
$$;

create function sp_senderendjob(p_stockno text) returns void language sql as $$
    update tblmstsender set deliverycompleted = 'Y', completeddate = togetdate(), completedtime = togettime()
     where stockno = p_stockno
$$;
